package com.torbedor.shortplay.push.api.provider

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * Host settings the push module reads.
 */
interface IPushCfgProvider : IProvider {

    /** Path of the welfare H5 page, without host. */
    fun getWelfareUrl(): String?

    companion object {
        @JvmStatic
        fun insOrNull(): IPushCfgProvider? = Router.getInstance().getService(IPushCfgProvider::class.java)
    }
}
