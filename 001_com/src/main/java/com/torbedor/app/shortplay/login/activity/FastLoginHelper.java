/*
 * Keeps one shared helper that drives carrier one-click login. init creates the Umeng helper with
 * a listener that sends both success and failure strings to onTokenResult, which wraps them in a
 * QuickLoginBean. The caller then passes a token to login, which stores the user and finishes
 * through onLoginSucceed or reports a cancel. mListenerToken links the auth page to the
 * ZYAuthorListenerBuffer entry waiting on it, so setListener has to run before login, and destroy
 * clears it once the login ends.
 */
package com.torbedor.app.shortplay.login.activity;

import android.content.Context;

import com.torbedor.app.shortplay.login.BuildConfig;
import com.torbedor.app.shortplay.login.bean.QuickLoginBean;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.loader.LoginLoader;
import com.torbedor.app.shortplay.login.open.loader.PrivilegeLoader;
import com.torbedor.app.shortplay.login.open.utils.ZYAuthorListenerBuffer;
import com.torbedor.app.shortplay.login.open.utils.ZYLoginResultUtils;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import org.json.JSONObject;

/**
 * One-click (carrier number) login over the Umeng verify SDK. Every SDK answer goes, on the main
 * thread, to the OnQuickLoginCallBack that ZYLoginUtil.login installs; a carrier token is turned
 * into a login by login(token, ...).
 */
public class FastLoginHelper {

    public static final String TAG = "ZYLogin";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built helper
     * to other threads.
     */
    private static volatile FastLoginHelper sInstance;

    public UMVerifyHelper mVerifyHelper;
    public OnQuickLoginCallBack mOnQuickLoginCallBack;
    /**
     * The ZYAuthorListenerBuffer token of the login that the auth page serves.
     */
    public String mListenerToken;

    public interface OnQuickLoginCallBack {
        void callBack(QuickLoginBean quickLoginBean);
    }

    public static FastLoginHelper getInstance() {
        if (sInstance == null) {
            synchronized (FastLoginHelper.class) {
                if (sInstance == null) {
                    sInstance = new FastLoginHelper();
                }
            }
        }
        return sInstance;
    }

    public void setOnQuickLoginCallBack(OnQuickLoginCallBack callBack) {
        mOnQuickLoginCallBack = callBack;
    }

    public void setListener(String listenerToken) {
        mListenerToken = listenerToken;
    }

    /**
     * Starts the SDK and asks for the auth page; its answers arrive in onTokenResult.
     */
    public void init(Context context) {
        // Success and failure share one path, so the callback tells them apart only by the code in
        // QuickLoginBean.
        UMTokenResultListener tokenResultListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                onTokenResult(ret);
            }

            @Override
            public void onTokenFailed(String ret) {
                onTokenResult(ret);
            }
        };
        mVerifyHelper = UMVerifyHelper.getInstance(context, tokenResultListener);
        mVerifyHelper.setAuthSDKInfo(BuildConfig.UMENG_AUTH_SECRET);
        mVerifyHelper.checkEnvAvailable(2);
        mVerifyHelper.getLoginToken(context, 5000);
    }

    private void onTokenResult(String ret) {
        // bean stays null when the SDK string cannot be parsed or fromJson gives null; the
        // callback then receives null and must handle that.
        QuickLoginBean bean = null;
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
            if (tokenRet != null) {
                bean = new QuickLoginBean(tokenRet.getCode(), tokenRet.getToken(), new JSONObject(ret).optString("msg"));
            }
        } catch (Exception e) {
            LOG.E(TAG, "FastLoginHelper # onTokenResult() " + e.getMessage());
        }
        final QuickLoginBean result = bean;
        ZYQueuedWork.runInMain(() -> {
            // The callback is read when the posted task runs, not when it was posted, so a
            // callback replaced in between gets this answer.
            if (mOnQuickLoginCallBack != null) {
                mOnQuickLoginCallBack.callBack(result);
            }
        });
    }

    /**
     * Exchanges the carrier token for a login, stores the user and reports it like the other
     * login ways do; a failure reports a cancel to the waiting listener. The auth page closes
     * either way.
     */
    public void login(String token, final boolean receivePrivilegeInfo) {
        LoginLoader.loginByOneClick(token, new LoginLoader.Callback() {
            @Override
            public void onFailure(int code, String msg) {
                LOG.E(TAG, "FastLoginHelper # login() onFailure code " + code + " msg " + msg);
                ToastUtil.centerShow("一键登录失败");
                // The buffer entry is removed before destroy, which sets mListenerToken to null;
                // in the other order the lookup would use null instead of the waiting token.
                ZYLoginResultUtils.postCancel(ZYPlatformMedia.UNKNOWN, ZYAuthorListenerBuffer.remove(mListenerToken));
                destroy();
            }

            @Override
            public void onSucceed(ZYUserInfo userInfo) {
                if (userInfo != null) {
                    userInfo.loginType = ZYUserInfo.TYPE_PHONE;
                }
                ZYUserDataManager.updateLoginUserInfo(userInfo);
                // A failed privilege fetch still completes the login with the user from the login
                // step; a successful one reports the info the privilege loader returns instead.
                if (receivePrivilegeInfo) {
                    PrivilegeLoader.Companion.getPrivilegeInfo(new LoginLoader.Callback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            onLoginSucceed(userInfo);
                        }

                        @Override
                        public void onSucceed(ZYUserInfo info) {
                            onLoginSucceed(info);
                        }
                    });
                } else {
                    onLoginSucceed(userInfo);
                }
            }
        });
    }

    private void onLoginSucceed(ZYUserInfo userInfo) {
        // Copied first because destroy clears mListenerToken; the page closes before success is
        // posted, and the registered ZYLoginUtil callbacks, skipping nulls, are told after that.
        String listenerToken = mListenerToken;
        destroy();
        ZYLoginResultUtils.postSuccess(ZYPlatformMedia.UNKNOWN, 0, userInfo, ZYAuthorListenerBuffer.remove(listenerToken));
        for (ZYLoginUtil.Callback callback : ZYLoginUtil.getSet()) {
            if (callback != null) {
                callback.onLogin(userInfo);
            }
        }
    }

    /**
     * Only hides the loading indicator; unlike destroy, it leaves the auth page open and keeps
     * mListenerToken.
     */
    public void hide() {
        if (mVerifyHelper != null) {
            mVerifyHelper.hideLoginLoading();
        }
    }

    /**
     * Closes the auth page and forgets the login it served.
     */
    public void destroy() {
        if (mVerifyHelper != null) {
            mVerifyHelper.hideLoginLoading();
            mVerifyHelper.quitLoginPage();
        }
        // Cleared even when init never ran and there is no verify helper.
        mListenerToken = null;
    }
}
