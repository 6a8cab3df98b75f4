/*
 * Runs the SMS verification-code screen, which either logs a user in by phone or cancels
 * (deregisters) the account tied to that phone. A caller starts it through startGetCode, and
 * onCreate reads the extras, wires up the views and asks loginPresenter for a code right away.
 * Presenter callbacks drive a countdown that keeps the resend label disabled. When the code view
 * reports a full code, mIsLogin decides whether the login or the cancel presenter gets it. A
 * successful login stores the user, fetches privilege info, and then sets the result, finishes,
 * and notifies the token's listener and every registered ZYLoginUtil callback.
 */
package com.torbedor.app.shortplay.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.mvp.presenter.AccountCancelPresenter;
import com.torbedor.app.shortplay.login.mvp.presenter.IAccountCancelPresenter;
import com.torbedor.app.shortplay.login.mvp.presenter.IPhoneLoginPresenter;
import com.torbedor.app.shortplay.login.mvp.presenter.PhoneLoginPresenter;
import com.torbedor.app.shortplay.login.mvp.view.IAccountCancelView;
import com.torbedor.app.shortplay.login.mvp.view.IPhoneLoginView;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.loader.LoginLoader;
import com.torbedor.app.shortplay.login.open.loader.PrivilegeLoader;
import com.torbedor.app.shortplay.login.open.utils.ZYAuthorListenerBuffer;
import com.torbedor.app.shortplay.login.open.utils.ZYLoginResultUtils;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.app.shortplay.login.view.VerificationCodeView;
import com.torbedor.base.ActivityBase;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.KeyboardUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ViewUtil;
import com.torbedor.utils.statusbar.StatusBarUtil;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 输入验证码页面
 */
public class ZYGetCodeActivity extends ActivityBase implements View.OnClickListener, IPhoneLoginView,
        IAccountCancelView {

    /**
     * Intent extra keys and result values; callers read RESULT from the returned Intent and
     * compare it with LOGIN_SUCCEED or "cancel_succeed".
     */
    public static final String TAG                    = "ZYLogin";
    public static final String IS_LOGIN               = "is_login";
    public static final String PHONE                  = "phone";
    public static final String USER_NAME              = "user_name";
    public static final String RESULT                 = "result";
    public static final String LOGIN_SUCCEED          = "login_succeed";
    public static final int    LOGIN_REQUEST_CODE     = 2001; // 登录
    public static final int    CANCEL_REQUEST_CODE    = 2002; // 注销

    /**
     * loginPresenter requests codes in both modes and submits logins; cancelPresenter is only used
     * to submit a cancel code.
     */
    public IPhoneLoginPresenter loginPresenter;
    public IAccountCancelPresenter cancelPresenter;

    public View     mGoBack;
    public TextView mPhoneTip;
    public VerificationCodeView mVerificationView;
    public TextView mTimeTip;
    public TextView mTimeAfter;

    /**
     * Key used in jump to take the caller's pending auth listener out of ZYAuthorListenerBuffer.
     */
    public String  listenerToken;
    /**
     * True routes a completed code to login and requests code type 1; false routes it to cancel
     * and requests type 6.
     */
    public boolean mIsLogin;
    public String  mPhoneNum;
    public String  mUserName;
    public boolean mPrivilegeinfo;

    /**
     * At most one timer is kept; startTimeDown replaces it and onDestroy cancels and clears it.
     */
    public CountDownTimer mCountDownTimer;

    /**
     * Convenience overload that always passes privilegeinfo as false.
     */
    public static void startGetCode(Activity activity, boolean isLogin, String phoneNum, String userName, String listenerToken, int requestCode) {
        startGetCode(activity, isLogin, phoneNum, userName, listenerToken, false, requestCode);
    }

    public static void startGetCode(Activity activity, boolean isLogin, String phoneNum, String userName, String listenerToken, boolean privilegeinfo, int requestCode) {
        // A null activity launches nothing; otherwise the result arrives at the caller's
        // onActivityResult under requestCode.
        if (activity == null)
            return;
        Intent intent = new Intent(activity, ZYGetCodeActivity.class);
        // These literal keys must match the ones read back in initData.
        intent.putExtra("zy_login_listener_token", listenerToken);
        intent.putExtra(IS_LOGIN, isLogin);
        intent.putExtra("zy_privilegeinfo", privilegeinfo);
        intent.putExtra(PHONE, phoneNum);
        intent.putExtra(USER_NAME, userName);
        activity.startActivityForResult(intent, requestCode);
        LOG.D(TAG, "startGetCode");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket the body, with true marking entry and false marking exit.
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        LOG.D(TAG, "onCreate");
        setContentView(R.layout.activity_get_code);
        StatusBarUtil.setStatusBarMode(this, true);
        loginPresenter = new PhoneLoginPresenter(this);
        cancelPresenter = new AccountCancelPresenter(this);
        // Order matters: initView shows mPhoneNum and its listener reads mIsLogin, and getCode
        // needs both, so initData runs first and getCode last.
        initData();
        initView();
        getCode();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYGetCodeActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        //销毁倒计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.onDestroy();
        }
        // Nulling the presenter turns any later getCode or login call into a no-op.
        loginPresenter = null;
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent, back is pressed and the fields keep Java defaults (mIsLogin false,
        // strings null); onCreate still goes on to initView and getCode.
        if (intent == null) {
            LOG.D(TAG, "initData null == intent finish");
            onBackPressed();
            return;
        }
        listenerToken = intent.getStringExtra("zy_login_listener_token");
        mPrivilegeinfo = intent.getBooleanExtra("zy_privilegeinfo", false);

        // If the extra is missing, the screen defaults to login mode.
        mIsLogin = intent.getBooleanExtra(IS_LOGIN, true);
        mPhoneNum = intent.getStringExtra(PHONE);
        mUserName = intent.getStringExtra(USER_NAME);
    }

    private void initView() {
        mGoBack = findViewById(R.id.get_code_back);
        mPhoneTip = (TextView) findViewById(R.id.get_code_phone_tip);
        mVerificationView = (VerificationCodeView) findViewById(R.id.get_code_verification_view);
        mTimeTip = (TextView) findViewById(R.id.get_code_time_tip);
        mTimeAfter = (TextView) findViewById(R.id.get_code_time_after);

        // A null mPhoneNum is concatenated as the text "null".
        mPhoneTip.setText("验证码已发送至" + mPhoneNum);

        mGoBack.setOnClickListener(this);
        mTimeTip.setOnClickListener(this);
        // The resend label stays disabled until the countdown ends or a code request fails.
        mTimeTip.setEnabled(false);
        mVerificationView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
                KeyboardUtils.hideSoftInput(ZYGetCodeActivity.this);
                if (mIsLogin) {
                    login(content);
                } else {
                    cancel(content);
                }
            }

            @Override
            public void onTextChange(View view, String content) {

            }
        });
    }

    private void getCode() {
        if (loginPresenter != null) {
            // 1: 登录验证码, 6: 注销验证码
            loginPresenter.getCode(mPhoneNum, mIsLogin ? 1 : 6, false);
        }
    }

    private void login(String code) {
        if (loginPresenter != null) {
            loginPresenter.login(mPhoneNum, code);
        }
    }

    private void cancel(String code) {
        if (cancelPresenter != null) {
            cancelPresenter.cancelPhone(mPhoneNum, code);
        }
    }

    /**
     * time is in seconds, and zero or negative means 30; e.g. waitSecond 60 gives a 60000 ms timer
     * ticking each 1000 ms, and integer division turns 45300 ms left into "45s".
     */
    private void startTimeDown(int time) {
        if (mTimeTip == null) {
            return;
        }
        if (time <= 0) {
            time = 30;
        }
        ViewUtil.showView(mTimeTip);
        // Cancels a previous countdown, such as one from an earlier send, so two timers never
        // write to the same label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTimeTip != null) {
                    mTimeTip.setEnabled(false);
                    mTimeTip.setText(millisUntilFinished / 1000 + "s");
                }
                ViewUtil.showView(mTimeAfter);
            }

            @Override
            public void onFinish() {
                // Resets the label to the resend text, enables it and hides mTimeAfter; the cancel
                // inside stopCountDownTimer is harmless at this point.
                stopCountDownTimer();
            }
        }.start();
    }

    private void stopCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mTimeTip != null) {
            mTimeTip.setText("重新获取验证码");
            mTimeTip.setEnabled(true);
        }
        ViewUtil.goneView(mTimeAfter);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.get_code_back) {
            // Returns early when Util.inQuickClick reports a repeated tap.
            if (Util.inQuickClick()) {
                return;
            }
            onBackPressed();
        } else if (id == R.id.get_code_time_tip) {
            if (Util.inQuickClick()) {
                return;
            }
            // Disabled before the request so further taps do nothing until a success countdown or
            // a failure enables it again.
            mTimeTip.setEnabled(false);
            getCode();
        }
    }

    @Override
    public void onGetCodeSucceed(int waitSecond) {
        ToastUtil.centerShow("验证码已发送");
        // The presenter's waitSecond sets the countdown; a non-positive value falls back to 30
        // seconds.
        startTimeDown(waitSecond);
        KeyboardUtils.showSoftInput(this);
    }

    @Override
    public void onGetCodeFailure(String msg) {
        // Only a "操作过于频繁" message is shown verbatim. Checks run in order, so a message containing
        // both "error" and "hostname" shows the generic failure text.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.centerShow("验证码获取失败");
        } else if (msg.contains("error")) {
            ToastUtil.centerShow("验证码获取失败");
        } else if (msg.contains("hostname")) {
            ToastUtil.centerShow("请检查网络连接");
        } else if (msg.contains("操作过于频繁")) {
            ToastUtil.centerShow(msg);
        } else {
            ToastUtil.centerShow("验证码获取失败");
        }
        // After a failure the user can resend at once, with no countdown.
        ViewUtil.showView(mTimeTip);
        ViewUtil.hideView(mTimeAfter);
        if (mTimeTip != null) {
            mTimeTip.setEnabled(true);
            mTimeTip.setText("重新获取验证码");
        }
    }

    @Override
    public void onLoginSucceed(ZYUserInfo info) {
        // A null info skips the phone and type fields but is still passed to updateLoginUserInfo.
        if (info != null) {
            info.loginType = "phone";
            info.phone = mPhoneNum;
        }
        ZYUserDataManager.updateLoginUserInfo(info); // 存储信息
        // jump runs whether or not the privilege fetch succeeds. On success it gets the loader's
        // info; on failure it gets the login info saved above.
        PrivilegeLoader.Companion.getPrivilegeInfo(new LoginLoader.Callback() {
            @Override
            public void onSucceed(ZYUserInfo info) {
                jump(info);
            }

            @Override
            public void onFailure(int status, String msg) {
                jump(info);
            }
        });
    }

    @Override
    public void onLoginFailure(String msg) {
        // Clears the entered digits so a retyped code fires onComplete again.
        mVerificationView.setEmpty();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.centerShow("登录失败");
        } else if (msg.contains("error")) {
            ToastUtil.centerShow("登录失败");
        } else if (msg.contains("hostname")) {
            ToastUtil.centerShow("请检查网络连接");
        } else if (msg.contains("user") && msg.contains("ban")) {
            ToastUtil.centerShow("账号禁用中");
        } else if (msg.contains("验证码错误")) {
            ToastUtil.centerShow("验证码错误");
        } else {
            ToastUtil.centerShow("登录失败");
        }
    }

    private void jump(ZYUserInfo info) {
        // The result is set before finish so the caller receives LOGIN_SUCCEED.
        Intent intent = new Intent();
        intent.putExtra(RESULT, LOGIN_SUCCEED);
        setResult(RESULT_OK, intent);
        finish();
        KeyboardUtils.hideSoftInput(this);
        // The listener stored under listenerToken is fetched from the buffer and given to
        // postSuccess with platform SMS.
        ZYLoginResultUtils.postSuccess(ZYPlatformMedia.SMS, 0, info, ZYAuthorListenerBuffer.remove(listenerToken));
        // Global callbacks are notified on the UI thread after the token's listener.
        HandlerUtil.runOnUiThread(() -> onLoginSuccess(info));
    }

    private void onLoginSuccess(ZYUserInfo info) {
        // Being a CopyOnWriteArraySet, it can be iterated while callbacks register or unregister;
        // null entries are skipped.
        CopyOnWriteArraySet<ZYLoginUtil.Callback> callbacks = ZYLoginUtil.getSet();
        if (callbacks == null) {
            return;
        }
        for (ZYLoginUtil.Callback callback : callbacks) {
            if (callback == null) {
                continue;
            }
            callback.onLogin(info);
        }
    }

    @Override
    public void onCancelSucceed() {
        // Cancel success reports "cancel_succeed" and notifies neither the token listener nor the
        // global callbacks.
        Intent intent = new Intent();
        intent.putExtra(RESULT, "cancel_succeed");
        setResult(RESULT_OK, intent);
        finish();
        ToastUtil.centerShow("注销成功");
    }

    @Override
    public void onCancelFailure(String msg) {
        // msg is not examined, and unlike a login failure the entered code stays in the view.
        ToastUtil.centerShow("注销失败");
    }
}
