package com.torbedor.eva.main.impl.provider

import android.os.Bundle
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.eva.main.api.provider.IMainProvider
import com.torbedor.router.api.Router
import com.torbedor.shortplay.splash.EventUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The main module's services: teenager mode, drama jumps and the privacy events owed.
 */
class MainProvider : IMainProvider {

    override fun isTeenagerMode(): Boolean = SPHelperTemp.getInstance().getBoolean(KEY_TEENAGER_MODE, false)

    /** The agree click of the privacy dialog, sent again now that an account exists. */
    override fun supplementPrivacyEvent() {
        EventUtil.clickWindow(true)
    }

    /** No operation data source is in this build. */
    override suspend fun updateOperation() {
    }

    /**
     * Opens the player at episode order; an id that is not a number opens nothing.
     */
    override suspend fun jumpToShortPlay(id: String, order: String) {
        val playId = id.toIntOrNull() ?: run {
            LOG.E(TAG, "jumpToShortPlay: bad id $id")
            return
        }
        withContext(Dispatchers.Main) {
            val player = Router.getInstance().getProvider(IPlayerProvider.PATH) as? IPlayerProvider
            val episode = order.toIntOrNull() ?: 0
            // The named episode, not the drama's latest record; a missing order (0) asks for the record.
            val extras = Bundle().apply { putBoolean("EXTRA_IS_TO_LATEST", episode <= 0) }
            player?.gotoPlayPage(playId, episode, extras)
        }
    }

    companion object {
        const val TAG = "MainProvider"
        const val KEY_TEENAGER_MODE = "key_teenager_mode"
    }
}
