package com.torbedor.app.contentstore.model.local

/**
 * A channel (tab) of the content store as the app keeps it: its title and the server item it came
 * from.
 */
data class LocalChannelItemModel(
    val title: String?,
    val origin: Any? = null
)
