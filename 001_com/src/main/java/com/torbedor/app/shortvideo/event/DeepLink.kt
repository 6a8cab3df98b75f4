package com.torbedor.app.shortvideo.event

import com.torbedor.utils.LOG
import com.torbedor.utils.monitor.MonitorUtil

/** What a deep link carried. */
data class DeepLinkData(val shortPlayId: String, val target: String, val link: String)

/**
 * A deep link that could not be handled, reported to monitoring.
 */
class DeepLinkErrorTechTrace(private val data: DeepLinkData, private val message: String) {

    /** log: also write it to the log. */
    fun report(log: Boolean) {
        if (log) {
            LOG.E("DeepLink", "$message ${data.link}")
        }
        MonitorUtil.reportCustomErr(
            message, "deeplink_error",
            hashMapOf("duanju_id" to data.shortPlayId, "target" to data.target, "link" to data.link)
        )
    }
}
