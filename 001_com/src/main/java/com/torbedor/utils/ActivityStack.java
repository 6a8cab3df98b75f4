package com.torbedor.utils;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The created activities in creation order, kept by AppLifecycleManager.
 */
public class ActivityStack {
    public static final List<Activity> activityList = new CopyOnWriteArrayList<>();

    private static final ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * The newest activity that is not finishing, else the newest one; null when none is left.
     */
    public Activity getTopActivity() {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /**
     * The newest activity whose class has this simple name, e.g. "MainActivity".
     */
    public Activity getActivityByName(String simpleName) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return activity;
            }
        }
        return null;
    }
}
