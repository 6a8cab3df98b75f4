package com.torbedor.shortplay.player.provider

import com.torbedor.shortplay.player.ui.view.VideoView

/**
 * Inline video views handed out by PlayerVideoViewProviderImpl, keyed by play id and url. A player
 * page coming to the front pauses them all.
 */
object PlayCacheManager {
    val mapCache: MutableMap<String, VideoView> = HashMap()

    fun pauseAll() {
        mapCache.values.forEach { it.pausePlayback() }
    }
}
