/*
 * Compile-time build constants: version code and name, an SDK version, package and app names, a
 * placeholder app id, switches for upload, logging, crash reporting, test environment and debug
 * (all false), a minimum support level, and partner and market channel identifiers. Every field is
 * static final, so readers inline the values and a change needs a full rebuild.
 */
package app.config2;

/**
 * @Description: 代表应用配置信息
 *
 */
public final class AppConfig {
    // 当前的版本号
    public static final int VERSION_CODE = 7720200;
    // 当前的版本名称
    public static final String VERSION_NAME = "7.72.0";

    public static final String SDK_VERSION_NAME = "1.0";

    public static final String PACKAGE_NAME = "com.torbedor.bytedance_apm";

    public static final int CONFIG_FLAVOR = 1;
    //应用名称
    public static final String APP_NAME = "iReader";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final boolean IS_UPLOAD_ENABLED = false;
    public static final boolean IS_LOG_ENABLED = false;
    public static final boolean IS_CRASH_REPORT_ENABLED = false;
    public static final String BUILD_TYPE = "publish";
    public static final boolean IS_TEST_ENV = false;

    public static final boolean IS_DEBUG = false;
    public static final int MIN_SUPPORT_LEVEL = 3;
    public static final String PARTNER_ID = "341209";
    /**
     * All partner channel ids sit in one comma-separated string, not a list.
     */
    public static final String PARTNER_CHANNEL_IDS = "341201,341202,341203,341204,341205,341206,341207,341208";
    public static final String MARKET_CHANNEL = "AMarket";

}
