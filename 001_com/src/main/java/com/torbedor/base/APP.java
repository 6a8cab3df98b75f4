package com.torbedor.base;

import android.app.Application;
import android.text.TextUtils;

import com.torbedor.shortplay.ShortPlayApplication;
import com.torbedor.utils.ContextUtils;

/**
 * App-wide entry points the launcher uses.
 */
public class APP {

    /**
     * Reports the launch ("init_app", start source icon) once the visitor id exists; coldStart
     * tells a cold start from a return to the app.
     */
    public static void launchInitAppEvent(String visitorId, boolean coldStart) {
        Application app = ContextUtils.getContext();
        if (TextUtils.isEmpty(visitorId) || !(app instanceof ShortPlayApplication)) {
            return;
        }
        ((ShortPlayApplication) app).reportStart(coldStart ? "cold" : "hot");
    }
}
