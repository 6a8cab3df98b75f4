package com.torbedor.base

/**
 * Steps of an app start, in the order they normally happen.
 */
enum class EventName {
    MainActivity_ONCREATE,
    MainActivity_ONSTART,
    MainActivity_ONRESUME,
    MainActivity_ONATTACHEDTOWINDOW,
    MainActivity_ONWINDOWFOCUSCHANGE,
    PrivacyDialog_ONCLICK,
}
