package com.torbedor.eva.hoist.api

import android.app.Activity
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * Ad-delivery ("toufang") launch: fetches the delivered drama and opens it.
 */
interface IHoistProvider : IProvider {

    /** Requests the delivery data and opens the drama, unless a deep link blocks it. */
    fun getHoistData(activity: Activity)

    /** null lifts the block. */
    fun setIsBlockHoistFromDeepLink(type: HoistBlockType?)

    fun setMainActivityClassName(className: String)

    /** Opens url as an H5 page. */
    fun jumpToPage(activity: Activity, url: String)

    /** Reports a delivery event with its error message and result. */
    fun sendEvent(eventName: String, errMsg: String, result: String)

    companion object {
        @JvmStatic
        fun insOrNull(): IHoistProvider? = Router.getInstance().getService(IHoistProvider::class.java)
    }
}
