package com.torbedor.base.provider

/** Where the current app start came from. */
enum class AppStartSource {
    ICON, PUSH, NOTIFICATION, DEEPLINK
}
