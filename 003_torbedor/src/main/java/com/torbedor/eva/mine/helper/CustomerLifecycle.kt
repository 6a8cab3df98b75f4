/*
 * Logs the class name of each activity created or destroyed while registered; every other
 * lifecycle callback does nothing.
 */
package com.torbedor.eva.mine.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.torbedor.eva.mine.util.MineLog

/**
 * Follows the activities while the one-click login page is up (registered by UmengVerifyHelper).
 */
class CustomerLifecycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        MineLog.i(TAG, "onActivityCreated ${activity.javaClass.name}")
    }

    /**
     * Start, resume, pause, stop and state saving are not followed.
     */
    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        MineLog.i(TAG, "onActivityDestroyed ${activity.javaClass.name}")
    }

    companion object {
        const val TAG = "CustomerLifecycle"
    }
}
