/*
 * Opens a settings screen whose content is one of two fragments, chosen by a type string that the
 * caller puts in the launching Intent. The two static starters are the intended entry points, and
 * each sets a different type. onCreate builds a bare FrameLayout container in code, reads the type
 * back, and swaps the chosen fragment into that container. Each lifecycle override is wrapped in
 * paired ActivityAgent.onTrace calls, with true before the super call and false after it.
 */
package com.torbedor.shortplay.dg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.base.FragmentBase;
import com.torbedor.shortplay.R;
import com.torbedor.shortplay.fragment.BlankFragment;

public class DgConfigActivity extends AppCompatActivity {

    public static final String TYPE_KEY = "type";

    public static final String TYPE_DG_CONFIG = "dg_config";
    public static final String TYPE_PLUGIN_INFO = "plugin_info";

    /**
     * Returns "" only when there is no Intent. If the Intent lacks the extra, getStringExtra
     * yields null, so callers must tolerate a null result.
     */
    private String getConfigType() {
        String result = "";
        Intent intent = getIntent();
        if (intent != null) {
            result = intent.getStringExtra(TYPE_KEY);
        }
        return result;
    }

    /**
     * A null activity is silently ignored. Because the launch comes from an Activity context, no
     * new-task flag is needed.
     */
    public static void startDgConfig(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DgConfigActivity.class);
        intent.putExtra(TYPE_KEY, TYPE_DG_CONFIG);
        activity.startActivity(intent);
    }

    public static void startPluginInfo(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DgConfigActivity.class);
        intent.putExtra(TYPE_KEY, TYPE_PLUGIN_INFO);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // This id is the container that the replace call below targets, so the two must stay the
        // same resource.
        frameLayout.setId(R.id.content_view);
        setContentView(frameLayout);

        String type = getConfigType();
        FragmentBase configFragment;
        // equalsIgnoreCase is called on the constant, so a null or missing type is just a
        // non-match. Anything other than the plugin-info type, for example null or "foo", falls
        // through to DgConfigFragment.
        if (TYPE_DG_CONFIG.equalsIgnoreCase(type)) {
            configFragment = new DgConfigFragment();
        } else if (TYPE_PLUGIN_INFO.equalsIgnoreCase(type)) {
            configFragment = new BlankFragment();
        } else {
            configFragment = new DgConfigFragment();
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // savedInstanceState is not checked, so after recreation (for example on rotation) this
        // replace runs again. It swaps out any restored fragment for a fresh instance.
        transaction.replace(R.id.content_view, configFragment);
        // commit() is asynchronous, so the fragment is attached after onCreate returns, not inside
        // it.
        transaction.commit();
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.shortplay.dg.DgConfigActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
