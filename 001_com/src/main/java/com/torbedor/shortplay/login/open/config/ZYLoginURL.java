/*
 * Chooses the server host for login requests from a build configuration that init can set only
 * once. getHost reads the volatile config on every call, so calls made before init get the online
 * host and later calls follow the chosen config. The path constants are appended to that host by
 * callers such as ZYLoginRegister.
 */
package com.torbedor.shortplay.login.open.config;

import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYConfig;

public class ZYLoginURL {

    public static final String P3 = "17720004";
    public static final String PACKAGE_NAME = "com.torbedor.ireadercartoon";
    public static final String TAG = "ZYLogin";
    public static final String URL_HOST_GRAY = "https://gray.example";
    public static final String URL_HOST_ONLINE = "https://api.example";
    public static final String URL_HOST_SANDBOX = "https://sandbox.example";
    public static final String URL_PATH_DELETE_USER = "/taiji_user/open/user/delUser";
    public static final String URL_PATH_GET_VISITOR = "/taiji_user/open/user/getVisitor";
    public static final String URL_PATH_LOGIN = "/taiji_user/open/login/loginByPhone";
    public static final String URL_PATH_LOGIN_THIRD = "/taiji_user/open/login/loginByOAuthWithCode";
    public static final String URL_PATH_PHONE_CODE_VERIFY = "/taiji_user/open/user/checkDelUser";
    public static final String URL_PATH_SEND_SMS = "/taiji_user/open/sms/sendSms";
    public static final String URL_PATH_THIRD_PLATE_VERIFY = "/taiji_user/open/user/checkThirdDelUser";

    public static volatile boolean mHasInit;
    public static volatile ZYConfig zyLoginConfig = ZYConfig.RELEASE;

    /**
     * GRAY and SANDBOX map to their own hosts; RELEASE and any other value fall through to the
     * online host.
     */
    public static String getHost() {
        if (zyLoginConfig == ZYConfig.GRAY) {
            return URL_HOST_GRAY;
        } else if (zyLoginConfig == ZYConfig.SANDBOX) {
            return URL_HOST_SANDBOX;
        } else if (zyLoginConfig == ZYConfig.RELEASE) {
            //do nothing
        }

        return URL_HOST_ONLINE;
    }

    /**
     * Only the first successful call takes effect. A null config returns false without setting
     * mHasInit, so it does not use up the one allowed init. After one success, every later call
     * returns false and leaves the config unchanged; for example, init(GRAY) then init(SANDBOX)
     * keeps GRAY.
     */
    public static synchronized boolean init(ZYConfig config) {
        if (config == null) {
            LOG.E(TAG, "ZYLoginURL # init()  config不可为空");
            return false;
        }

        if (mHasInit) {
            return false;
        }

        mHasInit = true;

        zyLoginConfig = config;
        return true;
    }
}
