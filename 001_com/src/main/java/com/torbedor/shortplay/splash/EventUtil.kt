/*
 * Reports a privacy-dialog button click as a click_window event through SensorEventUtil, then logs
 * which choice was made.
 */
package com.torbedor.shortplay.splash

import com.torbedor.utils.LOG
import com.torbedor.utils.event.SensorEventUtil
import org.json.JSONArray
import org.json.JSONObject

object EventUtil {

    val TAG = "EventUtil"

    /**
     * 点击隐私弹窗
     * @param agree true 同意并继续 false 拒绝
     */
    fun clickWindow(agree: Boolean) {
        try {
            val contentJson = JSONObject().apply {
                put("content", if (agree) "同意并继续" else "拒绝")
                put("content_type", "button")
            }
            val contentsJsonArray = JSONArray().apply {
                put(contentJson)
            }
            // The single button entry sits in a contents array, beside fixed pointId, position and
            // window_name values.
            val properties = JSONObject().apply {
                put("pointId", "3347")
                put("position", "隐私弹窗")
                put("window_name", "隐私弹窗")
                put("contents", contentsJsonArray)
            }
            SensorEventUtil.trackEvent("click_window", properties)
            LOG.E(TAG, if (agree) "隐私条款弹框点击同意并继续" else "隐私条款弹框点击拒绝")
        } catch (e: Exception) {
            LOG.E(TAG, e.message)
        }
    }

}
