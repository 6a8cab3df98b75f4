package com.torbedor.base

import android.os.Process
import android.os.SystemClock
import com.torbedor.utils.LOG

/**
 * Time from the process start to each start step, taken the first time the step is reached.
 */
object AppStartTracker {
    const val TAG = "AppStartTracker"

    /**
     * Set when the privacy dialog was shown on this start: the times then include the user's wait.
     */
    @JvmField
    var showPrivacy = false

    @JvmField
    val launchTimes = LinkedHashMap<EventName, Long>()

    @JvmStatic
    fun reportLaunchTime(name: EventName) {
        synchronized(launchTimes) {
            if (launchTimes.containsKey(name)) {
                return
            }
            val cost = SystemClock.uptimeMillis() - Process.getStartUptimeMillis()
            launchTimes[name] = cost
            LOG.D(TAG, "$name ${cost}ms showPrivacy=$showPrivacy")
        }
    }
}
