/*
 * Starts the Maplehaze ad SDK once, logging its app id first; the static sInit flag makes repeat
 * calls do nothing.
 */
package com.torbedor.shortplay.ad.init.holder;

import android.content.Context;

import com.maplehaze.adsdk.MaplehazeSDK;
import com.torbedor.utils.LOG;

public class FLAdManagerHolder {
    public static boolean sInit;
    public static void init(Context context) {
        if (!sInit) {
            LOG.I("sdk_init", "fl appId = YOUR_FL_APP_ID");
            MaplehazeSDK.init(context);
            sInit = true;
        }
    }
}
