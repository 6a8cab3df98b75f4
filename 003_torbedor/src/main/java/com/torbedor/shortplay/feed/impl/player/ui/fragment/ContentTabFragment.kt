/*
 * Builds a vertical layout with a row of channel tabs on top and FeedPageFragment's own page
 * below, which takes all the remaining height. The channel list is fixed at one null entry, so
 * exactly one tab is made, bound to null and selected. selectTab walks tabViews and calls
 * onSelected and onEnter on the chosen index and onDeselected and onLeave on every other tab. It
 * runs once at the end of onCreateView, so the first tab is shown selected before any click.
 */
package com.torbedor.shortplay.feed.impl.player.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torbedor.app.contentstore.model.local.LocalChannelItemModel
import com.torbedor.shortplay.feed.impl.player.ui.content.ContentTabItemView

/**
 * The channel tab bar of the content store above the channel page. The channel list comes from
 * the server, which this build has no request for, so the bar holds the default channel ("精选").
 */
class ContentTabFragment : FeedPageFragment("频道") {

    private val channels: List<LocalChannelItemModel?> = listOf(null)

    private val tabViews = ArrayList<ContentTabItemView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val tabBar = LinearLayout(context)
        tabBar.orientation = LinearLayout.HORIZONTAL
        // tabViews is a fragment field that outlives the view; without this clear, a rebuilt view
        // would keep the old tabs and selectTab would drive views no longer on screen.
        tabViews.clear()
        channels.forEachIndexed { index, channel ->
            val tab = ContentTabItemView(context, index = index, isSelect = index == 0)
            tab.bindTab(channel)
            tab.setOnClickListener { selectTab(index) }
            tabViews.add(tab)
            tabBar.addView(tab)
        }
        root.addView(tabBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A height of 0 with weight 1 lets the page fill whatever the tab bar leaves free.
        root.addView(super.onCreateView(inflater, root, savedInstanceState), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        selectTab(0)
        return root
    }

    /**
     * An index outside the list selects nothing, and every tab is deselected.
     */
    fun selectTab(index: Int) {
        tabViews.forEachIndexed { i, tab ->
            if (i == index) {
                tab.onSelected(i, tabViews.size)
                tab.onEnter(i, tabViews.size, 1f, true)
            } else {
                tab.onDeselected(i, tabViews.size)
                tab.onLeave(i, tabViews.size, 1f, true)
            }
        }
    }
}
