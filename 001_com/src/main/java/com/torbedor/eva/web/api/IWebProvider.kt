package com.torbedor.eva.web.api

import com.torbedor.app.shortvideo.provider.WebProvider
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * Opens H5 pages.
 */
interface IWebProvider : IProvider {

    /** Opens url in the H5 page; qxRelated marks a page about the user's rights (refund, ...). */
    fun startToH5(url: String, qxRelated: Boolean = false)

    companion object {
        /** A module's provider, else the host's own (WebProvider). */
        @JvmStatic
        fun insOrNull(): IWebProvider? = Router.getInstance().getService(IWebProvider::class.java) ?: WebProvider()
    }
}
