/*
 * String constants the push setup reads: a log tag prefix, the push SDK app key and secrets, two
 * numeric identifiers kept as strings, and the id and key pairs for each phone maker's channel.
 * PushHelper passes these values into the SDK and channel registration calls.
 */
package com.torbedor.shortplay.push.helper;

public class PushConstants {
    /**
     * Other classes put this prefix before their own tag, so PushHelper logs under
     * "Push_PushHelper".
     */
    public static final String TAG = "Push_";
    /*友盟参数*/
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";
    public static final String APP_PID = "15";//应用标识
    public static final String PUSH_TYPE = "18";//推送类型
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /** 厂商参数 */
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
}
