package com.torbedor.shortplay.ad.api

import android.app.Application
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * The ad module: SDK start-up and the per-account ad strategy.
 */
interface IAdProvider : IProvider {

    fun initSdk(app: Application)

    fun loadAdStrategy(userName: String?)

    companion object {
        @JvmStatic
        fun insOrNull(): IAdProvider? = Router.getInstance().getService(IAdProvider::class.java)
    }
}
