/*
 * Implements the host description: fixed version and build numbers, the app name from resources, a
 * lazily read channel id, and the query parameters each request carries. Sandbox mode is fixed at
 * object init from getDG(); since getDG() returns 3 here, isSandbox() is false and platformAppId
 * yields the non-sandbox id.
 */
package com.torbedor.app.shortvideo.provider

import android.content.Context
import com.torbedor.app.host.api.IHost
import com.torbedor.app.shortvideo.R
import com.torbedor.utils.APPUtil
import com.torbedor.utils.ContextUtils
import i6.c
import java.io.File

object HostProviderObj : IHost {

    private val sandboxMode: Boolean

    // Channel id read from the installed APK, falling back to the default channel
    override val channelId: String by lazy {
        try {
            // Any Throwable, including the exception getApplicationContext throws before
            // ContextUtils is initialised, or a null result falls back to KE_CHANNEL_ID; lazy runs
            // this only once.
            val channelInfo = c.a(File(getApplicationContext().applicationInfo.sourceDir))
            channelInfo.a()
        } catch (e: Throwable) {
            null
        } ?: KE_CHANNEL_ID
    }

    private const val KE_CHANNEL_ID = "475802"

    init {
        sandboxMode = getDG() == 4
    }

    override fun getAppName(): String {
        return getApplicationContext().resources.getString(R.string.vest_app_name)
    }

    override fun getAppNameSample(): String {
        return getAppName()
    }

    override fun getDG(): Int {
        return 3
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun getVersionCode(): Int {
        return 40180
    }

    override fun getVersionName(): String {
        return "4.1.8"
    }

    override fun getInnerVersion(): Int {
        // 114017418 fits within Int's range, so toInt() does not throw.
        return "114017418".toInt()
    }

    override fun getApplicationContext(): Context {
        return ContextUtils.getContext() ?: throw Exception("检查是否执行 ContextUtils.init")
    }

    override fun updateUrlParams(params: MutableMap<String, String>) {
        params["pc"] = "10"
        // Reading channelId here triggers its lazy lookup on the first call.
        params["p2"] = channelId
        params["p3"] = getInnerVersion().toString()
        params["p4"] = "501618"
        params["p24"] = "0"
        params["p25"] = APPUtil.VERSION_CODE.toString()
        params["p29"] = platformAppId
        params["p33"] = "com.torbedor.app.shortplay"
        params["p37"] = "android"
    }

    fun isSandbox(): Boolean {
        return sandboxMode
    }
}
