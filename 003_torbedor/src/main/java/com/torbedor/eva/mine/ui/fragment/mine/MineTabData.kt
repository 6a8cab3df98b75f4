package com.torbedor.eva.mine.ui.fragment.mine

import com.torbedor.eva.mine.repository.PrivilegeData
import com.torbedor.eva.mine.repository.WatchHistoryItem

/**
 * What the mine tab shows.
 */
sealed class MineTabData {

    /** No visitor id or login yet, so nothing can be asked of the server. */
    object NoAccount : MineTabData()

    data class UI(
        /** The refund page, when the privilege answer has one. */
        val refundUrl: String?,
        val userId: String,
        val nick: String,
        val avatar: String?,
        val isLogin: Boolean,
        /** null when the privilege could not be loaded. */
        val privilege: PrivilegeData?,
        /** The newest dramas watched; null when they could not be loaded. */
        val history: List<WatchHistoryItem>?,
    ) : MineTabData()
}
