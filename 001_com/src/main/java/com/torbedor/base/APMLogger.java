package com.torbedor.base;

import android.util.Log;

/**
 * The APM's own log channel: every LOG line, once the APM is up, at the priority it was written
 * with (android.util.Log levels).
 */
public class APMLogger {
    public static final String TAG = "APM";

    public static void log(String tag, String msg, int level) {
        Log.println(level, TAG, tag + ": " + msg);
    }
}
