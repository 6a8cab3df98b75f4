package com.torbedor.utils.monitor;

import com.apm.insight.MonitorCrash;
import com.torbedor.utils.LOG;

import java.util.Map;

/**
 * Custom error reports for the APM. Reports are written to the log under TAG; the crash monitor
 * is kept once the APM has made it.
 */
public class MonitorUtil {
    public static final String TAG = "MonitorUtil";

    private static volatile MonitorCrash sMonitorCrash;

    public static void setMonitorCrash(MonitorCrash monitorCrash) {
        sMonitorCrash = monitorCrash;
    }

    public static MonitorCrash getMonitorCrash() {
        return sMonitorCrash;
    }

    public static void reportCustomErr(String message, String type) {
        reportCustomErr(message, type, null);
    }

    public static void reportCustomErr(String message, String type, Map<String, String> data) {
        LOG.E(TAG, "customErr type=" + type + " message=" + message + (data == null ? "" : " data=" + data));
    }
}
