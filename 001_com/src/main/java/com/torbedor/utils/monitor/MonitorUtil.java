package com.torbedor.utils.monitor;

import com.torbedor.utils.LOG;

import java.util.Map;

/**
 * Custom error reports for the APM. Reports are written to the log under TAG.
 */
public class MonitorUtil {
    public static final String TAG = "MonitorUtil";

    public static void reportCustomErr(String message, String type) {
        reportCustomErr(message, type, null);
    }

    public static void reportCustomErr(String message, String type, Map<String, String> data) {
        LOG.E(TAG, "customErr type=" + type + " message=" + message + (data == null ? "" : " data=" + data));
    }
}
