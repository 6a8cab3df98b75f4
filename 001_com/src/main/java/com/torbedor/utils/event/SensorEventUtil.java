/*
 * Thin static entry point that forwards analytics calls to SensorDataManager and records whether
 * initialization finished.
 */
package com.torbedor.utils.event;

import android.app.Application;

import org.json.JSONObject;

public class SensorEventUtil {
    public static volatile boolean hasInit = false;

    public static void initSensor(final Application app, final SensorDataListener listener) {
        SensorDataManager.initSensorsData(app, listener);
        // Set only after initSensorsData returns, so it stays false if initialization throws.
        hasInit = true;
    }


    public static void onAppExit() {
        SensorDataManager.onAppExit();
    }

    public static void setLoginId(String loginId) {
        SensorDataManager.setLoginId(loginId);
    }

    public static void setPageInfo(String page, String pageType) {
        SensorDataManager.setCurrentPageInfo(page, pageType);
    }

    public static void trackEvent(String eventId, JSONObject json) {
        SensorDataManager.trackEvent(eventId, json);
    }

}
