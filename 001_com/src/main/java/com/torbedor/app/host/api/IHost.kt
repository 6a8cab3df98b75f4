package com.torbedor.app.host.api

import android.content.Context
import com.torbedor.app.shortvideo.provider.HostProviderObj

/**
 * The host app as the modules see it: name, channel, versions and environment.
 */
interface IHost {

    val channelId: String

    fun getAppName(): String

    fun getAppNameSample(): String

    /** Environment: 1 gray, 3 formal, 4 sandbox. */
    fun getDG(): Int

    fun isDebug(): Boolean

    fun getVersionCode(): Int

    fun getVersionName(): String

    fun getInnerVersion(): Int

    fun getApplicationContext(): Context

    /** Puts the host's common request parameters into params. */
    fun updateUrlParams(params: MutableMap<String, String>)
}

fun host(): IHost = HostProviderObj

/** Property forms for the Kotlin callers that read these as properties. */
val IHost.appName: String
    get() = getAppName()

val IHost.isDebug: Boolean
    get() = isDebug()
