package com.torbedor.app.shortplay.login.open.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, so loader callbacks may touch the UI.
 */
public class ZYQueuedWork {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runInMain(Runnable runnable) {
        runInMain(runnable, 0L);
    }

    public static void runInMain(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
