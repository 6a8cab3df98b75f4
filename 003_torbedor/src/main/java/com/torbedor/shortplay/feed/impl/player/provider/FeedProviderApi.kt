package com.torbedor.shortplay.feed.impl.player.provider

import android.os.Bundle
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * The feed module's way into the player: opens a drama at an episode.
 */
class FeedProviderApi : IProvider {

    fun gotoPlayPage(playId: Int, episode: Int, extras: Bundle?) {
        (Router.getInstance().getProvider(IPlayerProvider.PATH) as? IPlayerProvider)?.gotoPlayPage(playId, episode, extras)
    }
}
