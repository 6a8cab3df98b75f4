package com.torbedor.utils;

import com.torbedor.network.URL;

/**
 * Platform values of the running app: environment, app id, channel, platform id, sign key and the
 * H5 pages of the agreements.
 */
public class ZYPlatformUtil {
    public static final String APP_ID_RELEASE = "your_platform_app_id";
    public static final String APP_ID_SANDBOX = "your_sandbox_platform_app_id";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String URL_PROTOCOL = "https://agreement.example/agreement-service/formal/free-playlet/99ea3a52-19e2-4f57-adc0-e6b9dbaa29b6.html";
    public static final String URL_PRIVACY = "https://agreement.example/agreement-service/formal/free-playlet/2ed36059-f5a9-4e86-854a-a05d5c7e06e1.html";

    /**
     * The server environment; set once at start-up by initConfig.
     */
    public static volatile ZYConfig mZyConfig = ZYConfig.RELEASE;

    public static void initConfig(ZYConfig config) {
        if (config != null) {
            mZyConfig = config;
        }
    }

    private static boolean isTestEnv() {
        return mZyConfig == ZYConfig.SANDBOX || mZyConfig == ZYConfig.GRAY;
    }

    /**
     * Host of the app's API: the sandbox host in the sandbox and gray environments, else
     * URL.URL_BASE_PHP (which the debug config can change).
     */
    public static String getHost() {
        return isTestEnv() ? URL.BASE_HOST_SANDBOX : URL.URL_BASE_PHP;
    }

    public static String getAPPId() {
        return isTestEnv() ? APP_ID_SANDBOX : APP_ID_RELEASE;
    }

    /**
     * The channel read from the APK (or the saved debug channel), else APPUtil.CUSTOMER_ID.
     */
    public static String getChannelId() {
        return Device.CUSTOMER_ID;
    }

    public static String getPlatformId() {
        return Device.PLATFORM_ID;
    }

    /**
     * Key the request signatures are made with.
     */
    public static String getSignKey() {
        return SIGN_KEY;
    }

    /**
     * User agreement page.
     */
    public static String getProtocol() {
        return URL_PROTOCOL;
    }

    /**
     * Privacy policy page.
     */
    public static String getPrivacy() {
        return URL_PRIVACY;
    }

    /**
     * VIP purchase page on the H5 web root.
     */
    public static String getVipUrl() {
        return URL.URL_BASE_PHP_WEB_ROOT + "/fe-app/yimi/vip.html";
    }

    /**
     * Notice shown before an account is cancelled, on the H5 web root.
     */
    public static String getImportantNotice() {
        return URL.URL_BASE_PHP_WEB_ROOT + "/fe-app/yimi/notice.html";
    }
}
