package app.config;

import com.torbedor.utils.APPUtil;

/**
 * The APM (crash and performance monitor) settings: the app's monitor id and token, debug output,
 * and the version reported with each crash.
 */
public final class ApmConfig {
    public static final String APP_ID = "YOUR_APM_APP_ID";
    public static final String TOKEN = "YOUR_APM_TOKEN";
    public static final boolean DEBUG = APPUtil.IS_DEBUG;
    public static final String VERSION_NAME = APPUtil.VERSION_NAME;
    public static final int VERSION_CODE = APPUtil.VERSION_CODE;
}
