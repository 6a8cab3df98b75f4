// Stand-in for the Umeng one-click (operator) login SDK: keeps the page setup the app gives it, but there is no operator network service here, so token requests fail through the listeners.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMVerifyHelper {

    /** Result code: one-click login is not available on this device. */
    static final String CODE_UNAVAILABLE = "600008";

    private static UMVerifyHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, UMAuthRegisterViewConfig> authViews = new LinkedHashMap<>();
    private final Map<String, UMAuthRegisterViewConfig> privacyViews = new LinkedHashMap<>();
    private volatile UMTokenResultListener tokenListener;
    private volatile UMPreLoginResultListener preLoginListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig uiConfig;
    private String sdkInfo;
    private boolean loggerEnabled;
    private boolean dayLight;

    private UMVerifyHelper() {
    }

    /** One helper per process; each call sets the token listener. */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    /** Records the request; the result code comes with the token request. */
    public void checkEnvAvailable(int type) {
    }

    public void setLoggerEnable(boolean enable) {
        loggerEnabled = enable;
    }

    public void setAuthPageUseDayLight(boolean use) {
        dayLight = use;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void removeAuthRegisterViewConfig() {
        authViews.clear();
        privacyViews.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void addAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        authViews.put(name, config);
    }

    public void addPrivacyAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        privacyViews.put(name, config);
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    /** Answers on the main thread with a failure: no operator service to issue a token. */
    public void getLoginToken(Context context, int timeoutMs) {
        final UMTokenResultListener listener = tokenListener;
        if (listener != null) {
            main.post(() -> listener.onTokenFailed(failure()));
        }
    }

    public void accelerateLoginPage(int timeoutMs, UMPreLoginResultListener listener) {
        preLoginListener = listener;
        if (listener != null) {
            main.post(() -> listener.onTokenFailed("", failure()));
        }
    }

    public void releasePreLoginResultListener() {
        preLoginListener = null;
    }

    public void quitPrivacyPage() {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private static String failure() {
        try {
            return new JSONObject().put("code", CODE_UNAVAILABLE).put("msg", "one-click login is not available").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
