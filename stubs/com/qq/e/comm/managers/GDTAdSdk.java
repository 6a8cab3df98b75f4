// Stand-in for the Tencent GDT ad SDK: keeps the app id it is started with; it offers no ad.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    private static volatile String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
