package com.torbedor.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * App log over android.util.Log. Every message also goes to the log monitor (APM); messages
 * written before the APM is up (isAPMInit false) are kept and handed over by reportOldLog().
 */
public class LOG {
    private static final String DEFAULT_TAG = "LOG";
    private static final int MAX_OLD_LOGS = 200;

    /**
     * Receives every message: tag, text and the android.util.Log priority it was written with.
     */
    public interface LogMonitor {
        void log(String tag, String msg, int err);
    }

    /**
     * Raised by the APM set-up once it can take messages.
     */
    public static volatile boolean isAPMInit = false;

    private static volatile boolean sDebug = false;
    private static volatile LogMonitor sLogMonitor;
    private static final List<Object[]> sOldLogs = new ArrayList<>();

    /**
     * With debug false only warnings and errors reach logcat; the monitor still sees everything.
     */
    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void setLogMonitor(LogMonitor monitor) {
        sLogMonitor = monitor;
    }

    /**
     * Hands the messages kept before the APM was up to the monitor, oldest first.
     */
    public static void reportOldLog() {
        LogMonitor monitor = sLogMonitor;
        if (monitor == null) {
            return;
        }
        List<Object[]> old;
        synchronized (sOldLogs) {
            old = new ArrayList<>(sOldLogs);
            sOldLogs.clear();
        }
        for (Object[] item : old) {
            monitor.log((String) item[0], (String) item[1], (Integer) item[2]);
        }
    }

    private static void monitor(String tag, String msg, int level) {
        LogMonitor monitor = sLogMonitor;
        if (monitor != null && isAPMInit) {
            monitor.log(tag, msg, level);
            return;
        }
        synchronized (sOldLogs) {
            if (sOldLogs.size() >= MAX_OLD_LOGS) {
                sOldLogs.remove(0);
            }
            sOldLogs.add(new Object[]{tag, msg, level});
        }
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        if (sDebug || level >= Log.WARN) {
            Log.println(level, tag == null ? DEFAULT_TAG : tag, text);
        }
        monitor(tag, text, level);
    }

    public static void E(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void E(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void W(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void I(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void D(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void e(Throwable tr) {
        print(Log.ERROR, DEFAULT_TAG, tr == null ? null : tr.getMessage(), tr);
    }

    public static void e(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void d(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void v(String msg) {
        print(Log.VERBOSE, DEFAULT_TAG, msg, null);
    }
}
