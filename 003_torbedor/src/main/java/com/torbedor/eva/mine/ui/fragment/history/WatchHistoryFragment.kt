/*
 * Shows the watch history in a three-column grid, newest first. It loads one page from
 * MineRepository when the view is created, then the next page each time the list cannot scroll
 * further down. lastId carries the cursor between pages, and loading keeps one request at a time.
 * hasMore stops loading once the end is reached. The empty text shows when there is no user name
 * or nothing has loaded. Tapping a drama asks IMainProvider to open the player at the episode
 * watched last.
 */
package com.torbedor.eva.mine.ui.fragment.history

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.eva.main.api.provider.IMainProvider
import com.torbedor.eva.mine.impl.R
import com.torbedor.eva.mine.repository.MineRepository
import com.torbedor.eva.mine.repository.WatchHistoryItem
import com.torbedor.eva.mine.util.MineLog
import com.torbedor.eva.mine.util.dipToPixel
import kotlinx.coroutines.launch

/**
 * The whole watch history, newest first, a page at a time as the list is scrolled to its end.
 */
class WatchHistoryFragment : Fragment() {

    /**
     * The adapter belongs to the fragment and outlives its view, which is why onViewCreated
     * empties it.
     */
    private val adapter = WatchHistoryAdapter(ViewGroup.LayoutParams.MATCH_PARENT) { openDrama(it) }
    private var list: RecyclerView? = null
    private var none: TextView? = null
    /**
     * 0 asks for the newest records.
     */
    private var lastId = 0
    private var hasMore = true
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val list = RecyclerView(context)
        list.id = R.id.mine_watch_history_list
        list.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        list.adapter = adapter
        list.setPadding(dipToPixel(12f), 0, dipToPixel(12f), 0)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list is at its bottom edge.
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val none = TextView(context)
        none.id = R.id.mine_watch_history_none
        none.setText(R.string.mine_watch_history_none)
        none.setTextColor(ContextCompat.getColor(context, R.color.vest_color_text_black_level_3))
        none.gravity = Gravity.CENTER
        none.isVisible = false
        root.addView(none, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.list = list
        this.none = none
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view starts again from the first page; without this reset, the adapter's old
        // items would stay and the next page would follow them.
        lastId = 0
        hasMore = true
        adapter.setData(emptyList())
        loadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        none = null
    }

    private fun loadMore() {
        val usr = ZYLoginUtil.getUserName()
        // With no user name, the empty text is shown and nothing is requested.
        if (loading || !hasMore || usr.isNullOrEmpty()) {
            if (usr.isNullOrEmpty()) none?.isVisible = true
            return
        }
        loading = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val page = MineRepository.watchHistory(usr, lastId)
                adapter.addData(page.items)
                lastId = page.lastId
                // For example, a reply with 10 items and last_id 57 makes the next request ask for
                // records after 57. An empty page ends paging even if the server says has_more, so
                // scrolling cannot loop on empty pages.
                hasMore = page.hasMore && page.items.isNotEmpty()
            } catch (e: Exception) {
                MineLog.i(TAG, "watch history: $e")
                // A failure keeps the items already shown and skips the empty-text update; finally
                // still clears loading, so the next scroll to the end retries.
                return@launch
            } finally {
                loading = false
            }
            // The empty text is shown only when nothing has loaded.
            none?.isVisible = adapter.itemCount == 0
        }
    }

    private fun openDrama(item: WatchHistoryItem) {
        lifecycleScope.launch {
            // The fragment's own lifecycleScope runs this, not the view's. Nothing opens when no
            // main provider is registered.
            IMainProvider.insOrNull()?.jumpToShortPlay(item.bookId.toString(), item.progress.toString())
        }
    }

    companion object {
        const val TAG = "WatchHistoryFragment"
        /**
         * Columns of the history grid.
         */
        const val SPAN_COUNT = 3
    }
}
