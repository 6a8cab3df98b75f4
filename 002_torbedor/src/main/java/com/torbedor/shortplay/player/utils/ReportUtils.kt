/*
 * Logs and reports errors with an extra tfInfo value attached when the topmost activity is a
 * ShortPlayerActivity whose toufangInfo is non-empty; otherwise messages and data pass through
 * unchanged. The d, e, i and w wrappers all route through appendToufang before reaching LOG.
 */
package com.torbedor.shortplay.player.utils

import android.text.TextUtils
import com.torbedor.shortplay.player.ui.ShortPlayerActivity
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.LOG
import com.torbedor.utils.monitor.MonitorUtil
import java.util.HashMap

object ReportUtils {

    /**
     * Example: message "load failed" with toufangInfo "abc" gives "load failed tfInfo：abc", using
     * a full-width colon; an empty or absent value leaves the message as it is.
     */
    fun appendToufang(message: String): String {
        val topActivity = ActivityStack.getInstance().topActivity
        var message = message
        if (topActivity != null && topActivity is ShortPlayerActivity) {
            if (!TextUtils.isEmpty(topActivity.toufangInfo)) {
                message = "$message tfInfo：${topActivity.toufangInfo}"
            }
        }
        return message
    }

    fun d(tag: String, message: String) {
        LOG.D(tag, appendToufang(message))
    }

    fun e(tag: String, message: String) {
        LOG.E(tag, appendToufang(message))
    }

    fun i(tag: String, message: String) {
        LOG.I(tag, appendToufang(message))
    }

    fun monitorToServer(message: String, type: String, data: HashMap<String, String>?) {
        val topActivity = ActivityStack.getInstance().topActivity
        if (topActivity != null && topActivity is ShortPlayerActivity) {
            if (!TextUtils.isEmpty(topActivity.toufangInfo)) {
                val toufangInfo = topActivity.toufangInfo
                // With null data nothing is added, yet the report below is still sent; an existing
                // tfInfo key is overwritten.
                if (toufangInfo != null && data != null) {
                    data["tfInfo"] = toufangInfo
                }
            }
        }
        MonitorUtil.reportCustomErr(message, type, data)
    }

    fun w(tag: String, message: String) {
        LOG.W(tag, appendToufang(message))
    }
}
