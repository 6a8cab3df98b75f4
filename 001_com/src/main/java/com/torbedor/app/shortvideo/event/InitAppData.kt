package com.torbedor.app.shortvideo.event

/**
 * How this launch came about; sent with the launch event.
 */
class InitAppData {
    /** icon, push, notification or deeplink. */
    var startSource: String = "icon"

    /** cold or hot. */
    var startType: String = "cold"
    var deepLinkUrl: String? = null
    var shortPlayId: String? = null
    var shortPlayName: String? = null

    /** 1 on the first launch after install, else 0; -1 until the main page has set it. */
    var isFirstInstall: Int = -1
}

val initAppData = InitAppData()

fun updateInitAppData(block: InitAppData.() -> Unit) {
    initAppData.block()
}
