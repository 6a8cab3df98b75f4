// Stand-in for the Maplehaze ad SDK: start-up only; it offers no ad.
package com.maplehaze.adsdk;

import android.content.Context;

public class MaplehazeSDK {

    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
