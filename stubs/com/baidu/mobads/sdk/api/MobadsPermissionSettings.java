// Stand-in for the Baidu Mobads SDK: which device data the SDK may read.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    static volatile boolean readDeviceId;
    static volatile boolean location;
    static volatile boolean appList;

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }
}
