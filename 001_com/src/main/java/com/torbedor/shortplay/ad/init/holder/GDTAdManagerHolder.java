/*
 * Starts the GDT ad SDK once with a fixed app id, logging that id first; the static sInit flag
 * makes repeat calls do nothing.
 */
package com.torbedor.shortplay.ad.init.holder;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.torbedor.utils.LOG;

public class GDTAdManagerHolder {
    public static boolean sInit;
    public static void init(Context context) {
        if (!sInit) {
            LOG.I("sdk_init", "gdt appId = YOUR_GDT_APP_ID");
            GDTAdSdk.init(context, "YOUR_GDT_APP_ID");
            sInit = true;
        }
    }
}
