package com.torbedor.base.provider

import android.content.Context
import com.torbedor.base.bean.ClipboardData

/**
 * What the host application offers the other parts: start source and type, the clipboard word,
 * the launcher activity, restart and plugin names.
 */
interface IApplicationProvider {
    var hasMainStarted: Boolean

    fun updateClipboardData(content: String)

    fun consumeClipboardData(context: Context, content: String)

    fun clearClipboardData()

    fun getClipboardData(): ClipboardData?

    fun getAppStartSource(): AppStartSource

    fun getAppStartType(): AppStartType

    fun relaunch(context: Context)

    fun getLauncherActivity(): Class<*>

    fun getPluginNameByAlias(alias: String): String
}
