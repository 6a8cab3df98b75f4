/*
 * Holds the login module's server hosts and request paths, and picks which host the requests go
 * to. init sets the environment once per process, and getHost maps the current ZYConfig to one of
 * three host constants. The loaders then add a path constant to that host. Until init succeeds,
 * zyLoginConfig stays RELEASE, so getHost returns the online host.
 */
package com.torbedor.app.shortplay.login.open.config;

import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYConfig;

public class ZYLoginURL {
    public static final String TAG = "ZYLogin";


    /*
  短剧的资源层包名
 **/
    public static final String PACKAGE_NAME = "com.torbedor.app.shortplay";

    public static final String P3 = "17720004";


    /**
     * 线上环境
     */
    public static final String URL_HOST_ONLINE = "https://online.example"; // 生产服务器域名


    /**
     * 沙盒环境
     */
    public static final String URL_HOST_SANDBOX = "https://sandbox.example";

    /**
     * 灰度环境
     */
    public static final String URL_HOST_GRAY = "https://gray.example";


    /*
     网络请求地址
     */

    /**
     * 获取验证码
     */
    public static final String URL_PATH_SEND_SMS = "/taiji_user/sms/sendSms";
    /**
     * 获取游客id
     */
    public static final String URL_PATH_GET_VISITOR = "/taiji_user/user/getVisitor";

    /**
     * 获取用户信息
     */
    public static final String URL_GETSIMPLEUSER = "/taiji_user/user/getSimpleUser";

    /**
     * 注销：校验手机号对应的code是否正确
     */
    public static final String URL_PATH_PHONE_CODE_VERIFY = "/taiji_user/user/checkDelUser";

    /**
     * 注销：校验第三方账号授权码是否正确
     */
    public static final String URL_PATH_THIRD_PLATE_VERIFY = "/taiji_user/user/checkThirdDelUser";

    /**
     * 注销：校验成功后注销
     */
    public static final String URL_PATH_DELETE_USER = "/taiji_user/user/delUser";

    /**
     * 手机号登录
     */
    public static final String URL_PATH_LOGIN = "/taiji_user/login/loginByPhone";

    /**
     * 第三方登录
     */
    public static final String URL_PATH_LOGIN_THIRD = "/taiji_user/login/loginByOAuthWithCode";

    /**
     * 运营商登录（一键登录）
     */
    public static final String URL_ONE_CLICK_LOGIN = "/taiji_user/login/loginByOneClick";

    /**
     * 权益信息
     */
    public static final String URL_PRIVILEGE_INFO = "/trade/privilege/info";



    /**
     * Set by the first successful init. After that, init returns false and leaves the config as it
     * is. It is volatile so that reads outside the synchronized init see the write.
     */
    public static volatile boolean mHasInit = false;

    // 当前的服务器
    public static volatile ZYConfig zyLoginConfig = ZYConfig.RELEASE;

    public static ZYConfig getConfig() {
        return zyLoginConfig;
    }

    /**
     * RELEASE, and any ZYConfig value other than GRAY or SANDBOX, falls back to the online host.
     * For example, SANDBOX gives URL_HOST_SANDBOX and RELEASE gives URL_HOST_ONLINE.
     */
    public static String getHost() {
        String url = URL_HOST_ONLINE;
        if (zyLoginConfig == ZYConfig.GRAY) {
            url = URL_HOST_GRAY;
        } else if (zyLoginConfig == ZYConfig.SANDBOX){
            url = URL_HOST_SANDBOX;
        } else if (zyLoginConfig == ZYConfig.RELEASE){
            // 线上环境，暂时不做任何操作，使用URL_HOST_ONLINE赋值
        }
        return url;
    }

    /**
     * 初始化服务器环境配置，只生效一次
     * @param config       服务器环境，不可为空
     */
    public static synchronized boolean init(ZYConfig config) {
        // A null config is rejected before mHasInit is set, so a later call with a real config can
        // still take effect.
        if (config == null) {
            LOG.E(TAG, "ZYLoginURL # init()  config不可为空");
            return false;
        }
        // Only the first non-null call counts. For example, init(GRAY) followed by init(SANDBOX)
        // leaves GRAY in place, and the second call returns false.
        if (mHasInit) {
            return false;
        }
        // Because init is synchronized on the class, this check and both writes cannot interleave
        // with another init call.
        mHasInit = true;
        zyLoginConfig = config;
        return true;
    }


}
