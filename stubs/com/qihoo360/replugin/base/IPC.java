// Stand-in for RePlugin's process helper: the host package name.
package com.qihoo360.replugin.base;

import android.content.Context;

import com.qihoo360.replugin.RePlugin;

public class IPC {

    public static String getPackageName() {
        Context context = RePlugin.getHostContext();
        return context != null ? context.getPackageName() : null;
    }
}
