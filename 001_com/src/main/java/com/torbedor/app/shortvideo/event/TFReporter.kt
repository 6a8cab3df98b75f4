package com.torbedor.app.shortvideo.event

import com.torbedor.eva.hoist.api.IHoistProvider

/**
 * Reports a step of the ad-delivery ("toufang") launch: 2 account changed, 5 main page shown.
 */
object TFReporter {

    const val EVENT_NAME = "task_toufang_step"

    fun report(step: Int) {
        IHoistProvider.insOrNull()?.sendEvent(EVENT_NAME, "", step.toString())
    }
}
