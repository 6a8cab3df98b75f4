package com.torbedor.app.shortvideo.event

import com.torbedor.shortplay.ShortPlayApplication
import com.torbedor.utils.event.SensorEventUtil
import org.json.JSONObject

private var convertEventSent = false

/**
 * Reports a launch ("init_app") that came through the main page (deep link, push, ...) with the
 * start type and source of initAppData; launches from the icon are reported by the launcher.
 */
fun sendLaunchEvent() {
    if (initAppData.startSource == "icon") return
    ShortPlayApplication.getInstance()?.reportStartEvent(initAppData.startType, initAppData.startSource)
}

/**
 * The ad-conversion side of the launch: once per process, the launch with what the deep link
 * carried. No conversion SDK is in this build, so only the event is sent.
 */
fun initBDConvertAndSendLaunchEvent() {
    if (convertEventSent) return
    convertEventSent = true
    val data = JSONObject()
    data.put("start_source", initAppData.startSource)
    data.put("start_type", initAppData.startType)
    data.put("is_first_install", initAppData.isFirstInstall)
    initAppData.deepLinkUrl?.let { data.put("deeplink_url", it) }
    initAppData.shortPlayId?.let { data.put("duanju_id", it) }
    initAppData.shortPlayName?.let { data.put("duanju_name", it) }
    SensorEventUtil.trackEvent("launch_convert", data)
}
