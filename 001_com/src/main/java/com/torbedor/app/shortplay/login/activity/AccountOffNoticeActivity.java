/*
 * Shows the notice screen that comes before account cancellation, and requires the user to tick an
 * agreement box before AccountCancelActivity is started with the same listener token. The
 * underlined "重要提醒" link opens the notice page in H5Activity. A receiver registered in onCreate
 * and unregistered in onDestroy finishes this screen whenever the cancel screen sends
 * "account_cancel_finish_activity", on success or on continue-use. A back press reports a cancel
 * result, for the media picked from the stored phone number, to the listener stored under the
 * token.
 */
package com.torbedor.app.shortplay.login.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.utils.ZYAuthorListenerBuffer;
import com.torbedor.app.shortplay.login.open.utils.ZYLoginResultUtils;
import com.torbedor.base.ActivityBase;
import com.torbedor.base.web.H5Activity;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.action.ActionObservable;
import com.torbedor.utils.statusbar.StatusBarUtil;

import java.lang.ref.WeakReference;

public class AccountOffNoticeActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Its selected state mirrors checked, so it shows whether the agreement is ticked.
     */
    public ImageView mCheckBoxBtn;
    /**
     * Also mirrors checked, but only for looks; the click handler decides by reading checked.
     */
    public TextView mBtn;
    public TextView details2;
    /**
     * Starts false, and each tap on the checkbox flips it.
     */
    public boolean checked = false;

    /**
     * Kept as a field so onDestroy can unregister the same receiver instance.
     */
    public ActionObservable.ActionReceiver actionReceiver;
    public ViewGroup mCheckBoxContainer;

    /**
     * A clickable span that holds its listener only through a WeakReference; once the listener is
     * collected, a tap does nothing.
     */
    public static class ZYClick extends ClickableSpan {
        public WeakReference<ZYLoginActivity.ZYClick.OnListener> weakReference;

        public ZYClick(ZYLoginActivity.ZYClick.OnListener onListener) {
            weakReference = new WeakReference<>(onListener);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onClick();
            }
        }

        public interface OnListener {
            void onClick();
        }
    }

    /**
     * Held as a field, so it lives as long as the activity. Util.inQuickClick drops rapid repeat
     * taps before the H5 page opens.
     */
    public final ZYLoginActivity.ZYClick.OnListener privacyClick = new ZYLoginActivity.ZYClick.OnListener() {
        @Override
        public void onClick() {
            if (Util.inQuickClick()) {
                return;
            }
            H5Activity.startToH5(AccountOffNoticeActivity.this, ZYPlatformUtil.getImportantNotice(), "重要提醒", true);
        }
    };

    /**
     * A null context starts nothing; the token is forwarded as the cancel-listener extra.
     */
    public static void startAccountOffNotice(Activity context, String token) {
        if (context != null) {
            Intent intent = new Intent(context, AccountOffNoticeActivity.class);
            intent.putExtra("zy_cancel_listener_token", token);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_off_notice);
        StatusBarUtil.setStatusBarMode(this, true);
        initIntent();

        mCheckBoxBtn = findViewById(R.id.account_off_check_box);
        TextView mImportantTip = findViewById(R.id.account_off_importance_tip);
        mCheckBoxContainer = findViewById(R.id.account_off_check_box_container);
        mBtn = findViewById(R.id.account_off_btn);
        details2 = findViewById(R.id.account_off_details_2);
        initImportantNotice(mImportantTip);

        findViewById(R.id.header_left_btn).setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mCheckBoxBtn.setOnClickListener(this);

        initReceiver();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onCreate", false);
    }

    private void initReceiver() {
        actionReceiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with this action finishes the screen, whether or not the
                // account_cancel extra is set.
                AccountOffNoticeActivity.this.finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("account_cancel_finish_activity");
        ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);
    }

    /**
     * Passed unchanged to AccountCancelActivity; on back press the listener stored under it is
     * removed from the buffer and receives the cancel.
     */
    public String listenerToken;

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            listenerToken = intent.getStringExtra("zy_cancel_listener_token");
        }
    }

    private void initImportantNotice(TextView importantNotice) {
        if (importantNotice == null) {
            return;
        }
        // The string has 11 characters and index 5 is "《", so the spans below cover "《重要提醒》",
        // which is indices 5 to 10, with the end at length 11.
        SpannableString spannableString = new SpannableString("阅读并同意《重要提醒》");
        ZYLoginActivity.ZYClick ZYClick1 = new ZYLoginActivity.ZYClick(privacyClick);
        spannableString.setSpan(ZYClick1, 5, spannableString.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5CA4FB)), 5, spannableString.length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight color hides the press highlight.
        importantNotice.setMovementMethod(LinkMovementMethod.getInstance());
        importantNotice.setText(spannableString);
        importantNotice.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver before the activity is torn down, so it stops getting finish
        // broadcasts.
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and picks the media by the same empty-phone rule as
        // the cancel screen, read at the time of the press. The header back button also comes
        // here.
        ZYLoginResultUtils.postCancel(TextUtils.isEmpty(ZYLoginUtil.getPhoneNum()) ? ZYPlatformMedia.WECHAT : ZYPlatformMedia.SMS, ZYAuthorListenerBuffer.remove(listenerToken));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_off_check_box) {
            checked = !checked;
            mCheckBoxBtn.setSelected(checked);
            mBtn.setSelected(checked);
        } else if (id == R.id.account_off_btn) {
            // When the box is unticked, the user gets a toast and a shake of the checkbox row, and
            // nothing else happens.
            if (!checked) {
                ToastUtil.centerShow("请勾选同意");
                privacyAnim(mCheckBoxContainer);
                return;
            }
            // This screen stays open underneath until the cancel screen's broadcast closes it.
            AccountCancelActivity.startCancel(this, listenerToken);
        } else if (id == R.id.header_left_btn) {
            onBackPressed();
        }
    }

    // Shakes the view horizontally to draw attention to the unchecked agreement
    private void privacyAnim(View v) {
        if (v == null) {
            return;
        }
        // The shake offset is 5dp in pixels. The keyframes 0, -d, 0, d, 0 play over 200 ms, and
        // repeatCount 2 makes three runs, about 600 ms in all.
        int distance = Util.dipToPixel2(5);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", 0, -distance, 0, distance, 0);
        animator.setDuration(200);
        animator.setRepeatCount(2);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
