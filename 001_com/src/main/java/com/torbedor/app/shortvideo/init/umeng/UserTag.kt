package com.torbedor.app.shortvideo.init.umeng

import com.torbedor.app.shortvideo.event.initAppData
import com.torbedor.utils.event.SensorEventUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/** How long the user must stay on the main page to be tagged as launched. */
const val LAUNCH_USER_TAG_DELAY_MS = 10_000L

private var userTagJob: Job? = null

/**
 * Tags the user as launched (with the start source) after a stay on the main page.
 */
fun startLaunchUserTag() {
    userTagJob?.cancel()
    userTagJob = MainScope().launch {
        delay(LAUNCH_USER_TAG_DELAY_MS)
        SensorEventUtil.trackEvent("launch_user_tag", JSONObject().put("start_source", initAppData.startSource))
    }
}

/** The main page is gone: no tag. */
fun destroyUserTag() {
    userTagJob?.cancel()
    userTagJob = null
}
