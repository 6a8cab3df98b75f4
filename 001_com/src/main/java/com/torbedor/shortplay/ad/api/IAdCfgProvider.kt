package com.torbedor.shortplay.ad.api

import com.torbedor.router.api.IProvider

/**
 * Host settings the ad module reads.
 */
interface IAdCfgProvider : IProvider {

    fun getWxAppId(): String

    fun getPluginVersion(): String
}
