/*
 * When invoked, records a watch history click with content "更多", then starts MineContainerActivity
 * with page_type 2.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import android.content.Intent
import com.qihoo360.replugin.c
import com.torbedor.app.track.putIfAbsent
import com.torbedor.eva.mine.ui.activity.MineContainerActivity
import org.json.JSONObject

/**
 * 点击“观看历史”的“更多”时，进入观看历史页面
 */
internal class WatchHistoryMoreClick(private val owner: MineFragment) : () -> Unit {

    override fun invoke() {
        owner.trackClick(MineFragment.MineFragmentClickEvent.WATCH_HISTORY, JSONObject().apply { putIfAbsent("content", "更多") })

        val context = c.getPluginContext()
        val intent = Intent(owner.activity, MineContainerActivity::class.java)
        intent.putExtra("page_type", 2)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The intent is built with owner.activity but is started through the context fetched
        // above, with the new-task flag added.
        context.startActivity(intent)
    }
}
