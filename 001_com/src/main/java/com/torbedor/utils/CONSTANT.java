/*
 * Holds shared string keys for preferences, action names for internal broadcasts, and one mutable
 * static field, so that the writers and readers of the same preference or broadcast agree on one
 * literal.
 */
package com.torbedor.utils;

/**
 * 静态变量
 */
public class CONSTANT {

    /**
     * Preference key names. Each one must stay unchanged, or values stored under the old name are
     * no longer found.
     */
    public static final String  NET_WARN_KEY                     = "net_warn_key";
    public static final String	PRIVACYDIALOG_DISAGREE_KEY	= "privacydialog_disagree_key";

    public static final String  PRIVACY_DIALOG_HAS_CLICK	= "privacy_dialog_has_click";                    //是否已经显示指南并且点击同意

    public static final String  APP_CONFIRM_PRIVACY			= "agree_privacy";

    public static final String	FONT_LIST_DOWNLOADED		= "KEY_FONT_LIST";

    public static final String PRE_INSTALL_VIDEO = "pre_install_video";//预装视频


    //Oaid
    public static final String SP_KEY_OAID = "sp_key_miithelper_oaid";

    /**
     * The only non-final member. It is null until some code assigns it.
     */
    public static String sToufangId;

    public static final String SP_P1                            = "SP_P1";

    public static final String SP_KEY_TOUF_IMEI_UPLOAD          = "SP_KEY_TOUF_IMEI_UPLOAD"; // 移动端设置是否上传移动手机imei
    public static final String SP_KEY_TOUF_OAID_UPLOAD          = "SP_KEY_TOUF_OAID_UPLOAD"; // 移动端设置是否上传移动手机oaid
    public static final String KEY_SOFT_UPDATE_IS_DIFF          = "isDiffUpdate";       //是否执行差量包升级
    public static final String KEY_SOFT_UPDATE_URL              = "updateURL";          //apk下载地址

    /**
     * Opaque identifiers compared or sent as they are. They differ only in their last digit.
     */
    public static final String TOUFANG_PREFERENCE_MAN = "a2b3288c3289";
    public static final String TOUFANG_PREFERENCE_WOMAN = "a2b3288c3290";

    public static final String ZY_SKIN = "zy.skin";

    public final static String BROADCAST_SMS_SEND_RESULT = "com.torbedor.iReader.smssendresult";    // 短信发送广播

    public static final String  KEY_COM_PLUGIN_PLAYER_RECORD = "key_com_plugin_player_record";

    /**
     * The keys that IMEIUtil reads and writes through SPHelperTemp for the two cached IMEI values.
     */
    public static final String KEY_IMEI_1                            = "key_cartoon_imei_1"; // IMEI_1
    public static final String KEY_IMEI_2                            = "key_cartoon_imei_2"; // IMEI_2

    public static final String KEY_WLAN_MAC                        = "wlan_mac_address"; // wlan mac

    /**
     * The action strings of the download-state broadcasts. A sender and its receivers must use the
     * same constant.
     */
    public static final String ONLINE_DOWNLOAD_JS_ACTION_START = "com.torbedor.iReader.download.Start";
    public static final String ONLINE_DOWNLOAD_JS_ACTION_WAIT = "com.torbedor.iReader.download.Wait";
    public static final String ONLINE_DOWNLOAD_JS_ACTION_CHANGE = "com.torbedor.iReader.download.Change";
    public static final String ONLINE_DOWNLOAD_JS_ACTION_PAUSE = "com.torbedor.iReader.download.Pause";
    public static final String ONLINE_DOWNLOAD_JS_ACTION_ERROR = "com.torbedor.iReader.download.Error";
    public static final String ONLINE_DOWNLOAD_JS_ACTION_CANCEL = "com.torbedor.iReader.download.Cancel";
    public static final String ONLINE_DOWNLOAD_JS_ACTION_FINISH = "com.torbedor.iReader.download.Finish";

    /**
     * ApkReceiver sends this action after a package install, with the package name in the
     * "packageName" extra.
     */
    public static final String ONLINE_DOWNLOAD_JS_ACTION_INSTALLED = "com.torbedor.iReader.download.Install";

    /**
     * A file name suffix that includes the leading dot.
     */
    public static final String LOG_FILE_TYPE = ".analysis";


    public static final String KEY_DNS_CONFIG = "dns_config";//dns配置
}
