// Stand-in for the Volcengine VOD SDK set-up: records the app settings it is given; there is no licence check and no engine to start.
package com.torbedor.shortplay.player.player;

import android.content.Context;

public class VodSDK {
    private static Context sContext;
    private static String sAppId;
    private static String sAppName;
    private static String sChannel;
    private static String sVersion;
    private static String sRegion;
    private static String sLicenseUri;

    public static void init(Context context, String appId, String appName, String channel, String version, String region, String licenseUri) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppId = appId;
        sAppName = appName;
        sChannel = channel;
        sVersion = version;
        sRegion = region;
        sLicenseUri = licenseUri;
    }

    public static boolean isInited() {
        return sContext != null;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getChannel() {
        return sChannel;
    }
}
