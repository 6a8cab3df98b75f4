package com.torbedor.eva.main.api.provider

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * The main module's services to the host.
 */
interface IMainProvider : IProvider {

    /** Teenager mode shows the teenager feed instead of the main tabs. */
    fun isTeenagerMode(): Boolean

    /** Sends the privacy-dialog events that could not be sent before an account existed. */
    fun supplementPrivacyEvent()

    /** Refreshes the operation data; runs in the main page's lifecycle scope. */
    suspend fun updateOperation()

    /** Opens the drama id at episode order. */
    suspend fun jumpToShortPlay(id: String, order: String)

    companion object {
        @JvmStatic
        fun insOrNull(): IMainProvider? = Router.getInstance().getService(IMainProvider::class.java)
    }
}
