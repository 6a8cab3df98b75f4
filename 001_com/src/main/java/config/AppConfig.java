package config;

import com.torbedor.shortplay.dg.DgMkConfig;
import com.torbedor.utils.db.SPHelperTemp;

/**
 * Settings of the debug config screen (DgConfigFragment), read once at class load and updated by
 * DgConfigPresenter. The environment (1 gray, 3 formal, 4 sandbox) is kept under LAST_URL_TYPE,
 * the other values in the "dg_config" store.
 */
public class AppConfig {
    public static final String KEY_URL_TYPE = "LAST_URL_TYPE";
    public static final String KEY_CHECK_TOPIC_STATUS = "check_topic_status";
    public static final String KEY_JUMP_BIND_PHONE = "jump_bind_phone";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_INNER_VERSION = "inner_version";
    public static final String KEY_HOST = "php_base";

    public static final int DEFAULT_URL_TYPE = 3;

    /** Environment: 1 gray, 3 formal, 4 sandbox. */
    public static int dgValue = SPHelperTemp.getInstance().getInt(KEY_URL_TYPE, DEFAULT_URL_TYPE);

    public static int checkTopicStatus = DgMkConfig.getInt(KEY_CHECK_TOPIC_STATUS, DEFAULT_URL_TYPE);

    public static boolean jumpBindPhone = DgMkConfig.getBoolean(KEY_JUMP_BIND_PHONE, false);
}
