package com.torbedor.shortplay.feed.impl.player.bean.content

import com.torbedor.app.contentstore.model.local.LocalChannelItemModel

/**
 * A channel of the content store as the server sends it: icons (with their sizes in pixels) for
 * the selected and unselected tab.
 */
data class ChannelItem(
    val checkIcon: String? = null,
    val unCheckIcon: String? = null,
    val checkIconWidth: Int? = null,
    val checkIconHeight: Int? = null,
    val unCheckIconWidth: Int? = null,
    val unCheckIconHeight: Int? = null
)

/** The server item behind this channel, or null. */
fun LocalChannelItemModel.getOrigin(): ChannelItem? = origin as? ChannelItem
