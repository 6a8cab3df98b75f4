package com.torbedor.iReader.app.identity.oaid.utils;

import android.util.Log;

/**
 * The identity library's log. Debug and info lines are written only when init(true) was called;
 * warnings and errors always.
 */
public class LOG {
    public static final String TAG = "Identity";

    public static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void D(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void I(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
