package com.torbedor.base.bean

/**
 * A word read from the clipboard; consumed once the app has acted on it.
 */
data class ClipboardData(val content: String, val consumed: Boolean)
