package com.torbedor.eva.main.impl.provider

import com.torbedor.router.api.IProvider

/**
 * The tabs of the main page, as router paths, in tab order.
 */
class MainTabProvider : IProvider {

    fun getTabPaths(): List<String> = TAB_PATHS

    companion object {
        const val TAB_FEATURED = 0
        const val TAB_THEATER = 1
        const val TAB_MINE = 2

        /** Featured feed (the player's feed page), theater, mine. */
        val TAB_PATHS = listOf(
            "/plugin/pluginwebdiff_player_shortplay/player/playfragmentpage",
            "/plugin/MAIN/feed/ContentStoreFragment2",
            "/plugin/MAIN/mine/MineFragment"
        )
    }
}
