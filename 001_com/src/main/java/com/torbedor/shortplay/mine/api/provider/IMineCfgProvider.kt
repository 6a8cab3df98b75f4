package com.torbedor.shortplay.mine.api.provider

import com.torbedor.router.api.IProvider

/**
 * The host's settings that the mine module's pages need (agreement links, one-click login key).
 */
interface IMineCfgProvider : IProvider {

    fun getUrlUserProtocol(): String

    fun getUrlPrivacyAgreement(): String

    /** The one-click login (Umeng verify) secret; null when the app has none. */
    fun getUmAppSecret(): String?
}
