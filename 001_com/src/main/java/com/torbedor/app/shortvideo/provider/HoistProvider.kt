/*
 * Forwards the eva main page's ad-delivery launch calls to HoistManager and H5Activity. blockType
 * and mainActivityClassName live in the companion, so every instance shares them. Both are
 * volatile, so a write on one thread is seen by reads on others.
 */
package com.torbedor.app.shortvideo.provider

import android.app.Activity
import com.torbedor.base.web.H5Activity
import com.torbedor.eva.hoist.api.HoistBlockType
import com.torbedor.eva.hoist.api.IHoistProvider
import com.torbedor.iReader.app.hoist.HoistManager
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.utils.LOG

/**
 * The ad-delivery launch of the host (HoistManager) for the eva main page.
 */
@Module("main")
@Route(path = "/main/main/HoistProvider")
class HoistProvider : IHoistProvider {

    override fun getHoistData(activity: Activity) {
        // A deep link that opens a drama itself takes precedence over the delivered drama.
        if (blockType != null) {
            LOG.D(TAG, "hoist blocked by $blockType")
            return
        }
        // Reached only while no block type is set; setIsBlockHoistFromDeepLink(null) lets the next
        // call through again.
        HoistManager.getHoistData(activity, true)
    }

    override fun setIsBlockHoistFromDeepLink(type: HoistBlockType?) {
        blockType = type
    }

    override fun setMainActivityClassName(className: String) {
        mainActivityClassName = className
    }

    override fun jumpToPage(activity: Activity, url: String) {
        H5Activity.startToH5(activity, url, "", true)
    }

    override fun sendEvent(eventName: String, errMsg: String, result: String) {
        // Only the event name, the error text and the result are forwarded; the other report
        // fields are sent empty.
        HoistManager.eventReport(eventName, "", "", "", "", errMsg, result)
    }

    companion object {
        const val TAG = "hoist"

        @Volatile
        var blockType: HoistBlockType? = null

        @Volatile
        var mainActivityClassName: String? = null
    }
}
