/*
 * Receives login-finish actions through ActionObservable and passes the outcome to the
 * FinishCallback given at construction, which decides how the screen closes.
 */
package com.torbedor.app.shortplay.login.model;

import android.content.Context;
import android.content.Intent;

import com.torbedor.utils.action.ActionObservable;

public class LoginBroadReceiver extends ActionObservable.ActionReceiver {

    public static final String MSG_NOTIFIY_LOGIN_FINISH = "MSG_NOTIFIY_LOGIN_FINISH";
    public static final String MSG_NOTIFIY_CHANGE_PWD_SUCCESSS = "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS";

    public static final String KEY_LOGIN_STATUS = "loginSuccess";
    public static final String KEY_NEED_FINISH_ANIMATION = "needFinishAnimation";

    public LoginBroadReceiver.FinishCallback mFinishCallback;

    public LoginBroadReceiver(LoginBroadReceiver.FinishCallback callback) {
        mFinishCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mFinishCallback != null) {
            boolean isLoginSuccess = intent.getBooleanExtra(KEY_LOGIN_STATUS, false);
            boolean needFinishAnimation = intent.getBooleanExtra(KEY_NEED_FINISH_ANIMATION, false);
            // Missing extras read as false, so an intent that carries neither key calls
            // onFinishWithoutAnimation(false); when the callback is null, every intent is ignored.
            if (needFinishAnimation) {
                mFinishCallback.onFinish(isLoginSuccess);
            } else {
                mFinishCallback.onFinishWithoutAnimation(isLoginSuccess);
            }
        }
    }

    public interface FinishCallback {
        void onFinish(boolean isLoginSuccess);

        void onFinishWithoutAnimation(boolean isLoginSuccess);
    }
}
