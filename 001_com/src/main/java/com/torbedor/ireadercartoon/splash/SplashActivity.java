/*
 * Shows the launch screen, which waits 600 ms and then either opens the main activity directly or
 * first shows a privacy dialog. Dialog exposure and the user's button choice are reported as
 * analytics events. The waitingPrivacy flag is shared between the dialog callback and onResume. It
 * lets the exposure event be sent again while the dialog is still unanswered. Reaching the main
 * screen always finishes this activity.
 */
package com.torbedor.ireadercartoon.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torbedor.base.APP;
import com.torbedor.base.ActivityBase;
import com.torbedor.app.shortvideo.main.MainActivity;
import com.torbedor.ireadercartoon.R;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.STR;
import com.torbedor.utils.event.SensorEventUtil;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import startup.StartupInitializer;

import app.startup.PrivacyDialog;

/**
 * 启动页
 */
public class SplashActivity extends ActivityBase {
    public static final String TAG = "SplashActivity";
    // 是否等待隐私弹窗用户操作中（用于从后台切回时补发曝光埋点）
    public boolean waitingPrivacy = false;

    /**
     * Sends one click event whose contents array holds a single button entry, "agree" or "refuse".
     * Any JSON or tracking exception is only logged, so analytics never blocks the launch.
     */
    private void trackPrivacyClick(boolean isAgree) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pointId", "3347");
            properties.put("position", "隐私弹窗");
            properties.put("window_name", "隐私弹窗");
            JSONArray contents = new JSONArray();
            JSONObject content = new JSONObject();
            content.put("content", isAgree ? "同意并继续" : "拒绝");
            content.put("content_type", "button");
            contents.put(content);
            properties.put("contents", contents);
            SensorEventUtil.trackEvent("click_window", properties);
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    // 判断是否为 Launcher 入口
    private boolean isLauncherIntent(Intent intent) {
        // A null intent gives an empty action, so the check fails. True only when the action is
        // MAIN and the LAUNCHER category is present.
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent == null ? null : intent.getCategories();
        return !STR.isEmptyNull(action)
                && action.equals(Intent.ACTION_MAIN)
                && categories != null
                && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    private void launchMainActivity() {
        // The init event is only reported when a visitor id already exists.
        if (!TextUtils.isEmpty(ZYLoginUtil.getVisitorId())) {
            APP.launchInitAppEvent(ZYLoginUtil.getVisitorId(), true);
        }

        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
        // Runs after finish so the push-right animations apply to this switch.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void checkPrivacyThenLaunch() {
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            launchMainActivity();
            return;
        }

        // 未同意隐私，弹出对话框，关闭后进入首页
        waitingPrivacy = true;
        // Runs when the user answers. Startup initialization and navigation happen whether the
        // user agreed or refused; only the reported button differs.
        PrivacyDialog.showAgreementDialog(this, (opCode, content) -> {
            StartupInitializer.init(ContextUtils.getContext());
            // 隐私弹窗交互后上报点击事件（11 为同意），入参pointId"3347"
            if (11 == opCode) { // 同意并继续
                trackPrivacyClick(true);
            } else { // 拒绝
                trackPrivacyClick(false);
            }
            waitingPrivacy = false;
            // 交互完成后跳转首页
            launchMainActivity();
        });
        // Exposure is reported as soon as the dialog is requested.
        trackPrivacyPopup();
    }

    private void trackPrivacyPopup() {
        // 隐私弹窗显示时上报曝光事件，入参pointId"3346"
        try {
            JSONObject properties = new JSONObject();
            properties.put("pointId", "3346");
            properties.put("position", "隐私弹窗");
            properties.put("window_name", "隐私弹窗");
            SensorEventUtil.trackEvent("pop_window", properties);
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tests the single BROUGHT_TO_FRONT bit with a bitwise AND. When it is set on a launcher
        // intent, the activity finishes before scheduling anything.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 系统从历史栈带回 Activity，且是 Launcher 入口 -> 直接结束自身
            if (isLauncherIntent(getIntent())) {
                finish();
                return;
            }
        }

        // The privacy check, and with it any navigation, starts only after a 600 ms delay.
        HandlerUtil.postDelay(600L, () -> {
            // 处理隐私弹窗
            checkPrivacyThenLaunch();
        });
    }

    @Override
    public void onPause() {
        // Clears the transition animation each time this screen pauses.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从后台切回时，若隐私弹窗仍在等待用户操作，补发曝光事件（入参pointId"3346"）
        if (waitingPrivacy) {
            trackPrivacyPopup();
        }
    }
}
