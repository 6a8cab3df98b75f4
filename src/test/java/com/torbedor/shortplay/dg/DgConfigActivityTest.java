/*
 * Drives the debug config screen through a commit and a reset. The test fills in the sandbox
 * choice, a custom host and a channel, then opens a fresh instance and reads the current-settings
 * texts and AppConfig.dgValue. Each check is made on a newly built activity, so the values must
 * come from what the commit stored and not from the edited views.
 */
package com.torbedor.shortplay.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbedor.shortplay.R;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import config.AppConfig;

/**
 * Debug config screen: a committed environment and host are shown again on reopen; reset
 * brings back the formal environment.
 */
@RunWith(AppTestRunner.class)
public class DgConfigActivityTest {

    /**
     * Each call builds a new activity with the config type extra and runs its full start. It then
     * drains the main looper so that posted UI work is done before the caller reads views.
     */
    private static Activity open() {
        Intent intent = new Intent().putExtra(DgConfigActivity.TYPE_KEY, DgConfigActivity.TYPE_DG_CONFIG);
        Activity activity = Robolectric.buildActivity(DgConfigActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void commitIsShownOnReopenAndResetRestores() {
        Activity activity = open();
        activity.findViewById(R.id.more_config_tip).performClick();
        ((RadioButton) activity.findViewById(R.id.switch_sandbox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.custom_host_edit)).setText("https://dg.example");
        ((EditText) activity.findViewById(R.id.channnel_configure_edit)).setText("123456");
        // The commit tap is what stores the choice; nothing is saved by setChecked or setText
        // alone.
        activity.findViewById(R.id.dg_commit).performClick();

        Activity reopened = open();
        assertTrue(((RadioButton) reopened.findViewById(R.id.switch_sandbox)).isChecked());
        assertEquals("沙盒", ((TextView) reopened.findViewById(R.id.current_urltype)).getText().toString());
        assertEquals("https://dg.example", ((TextView) reopened.findViewById(R.id.current_php_base)).getText().toString());
        assertTrue(((TextView) reopened.findViewById(R.id.current_info)).getText().toString().contains("123456"));
        // In this test, dgValue 4 goes with the sandbox choice and 3 with the formal one, as the
        // two dgValue asserts pair them.
        assertEquals(4, AppConfig.dgValue);

        // Reset is clicked on the reopened instance. The next open must show the formal choice
        // again.
        reopened.findViewById(R.id.reset_commit).performClick();
        Activity reset = open();
        assertTrue(((RadioButton) reset.findViewById(R.id.switch_formal)).isChecked());
        assertEquals(3, AppConfig.dgValue);
    }
}
