// Stand-in for RePlugin's plugin-side entry (obfuscated c): plugin code runs inside the host APK, so its context is the application's.
package com.qihoo360.replugin;

import android.content.Context;

public class c {

    public static Context getPluginContext() {
        return RePlugin.getPluginContext();
    }
}
