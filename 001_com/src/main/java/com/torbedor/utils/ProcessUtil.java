/*
 * Finds this process's name and compares it with the package name to tell the main process from
 * the others.
 */
package com.torbedor.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Which process this is.
 */
public class ProcessUtil {

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the platform reports the name directly, needing no context.
            return Application.getProcessName();
        }
        Context context = ContextUtils.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Older versions scan the running processes for the entry whose pid equals this process's
        // pid.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // null when there is no context, no process list or no matching entry.
        return null;
    }

    /**
     * True in the process named after the package (also when the name cannot be read).
     */
    public static boolean isMainProcess() {
        Context context = ContextUtils.getContext();
        String name = getCurrentProcessName();
        if (context == null || name == null) {
            return true;
        }
        return name.equals(context.getPackageName());
    }
}
