package com.torbedor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The app's main-thread Handler, set by the Application, and helpers that post to it.
 */
public class HandlerUtil {
    private static volatile Handler sHandler;

    public static void setCurrentHandler(Handler handler) {
        sHandler = handler;
    }

    /**
     * The handler the Application set, else a main-looper handler made on first use.
     */
    public static Handler getCurrHandler() {
        if (sHandler == null) {
            synchronized (HandlerUtil.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getCurrHandler().post(runnable);
        }
    }

    public static void postDelay(long delayMillis, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getCurrHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Messages sent to the Application's handler land here; a Runnable sent as obj is run.
     */
    public static void handleMessage(Message msg) {
        if (msg != null && msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
