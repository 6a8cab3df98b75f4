// Stand-in for the Umeng common SDK: keeps the app key and channel the app configures and marks the SDK initialised.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** True once init(...) has run. */
    public static volatile boolean isInit = false;

    static volatile boolean logEnabled;
    static volatile String appKey;
    static volatile String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        log("preInit channel=" + channelName);
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        isInit = true;
        log("init channel=" + channelName + " deviceType=" + deviceType);
    }

    static void log(String msg) {
        if (logEnabled) {
            Log.i("UMConfigure", msg);
        }
    }
}
