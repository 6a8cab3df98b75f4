package com.torbedor.app.shortvideo.init.track

import com.torbedor.utils.event.SensorDataManager

/**
 * Page information of the analytics tracker.
 */
object SensorTrack {

    /** (page, page type) of the page resumed last. */
    fun getCurrentOnResumePageInfo(): Pair<String, String> {
        val info = SensorDataManager.currentPageInfo
        return Pair(info.getString("page") ?: "", info.getString("page_type") ?: "")
    }
}
