// Stand-in for the feed pages that TorbedorRouterMapping_feed routes to but the three parts
// lack (the 剧场 tab ContentStoreFragment2, TeenagerFeedFragment, the ranking, recommend, preview,
// channel and episode-detail pages): plain pages showing their name.
package com.torbedor.shortplay.feed.impl.player.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A routed feed page showing its name. These pages list server data for which this build has no
 * request, so they show only the page.
 */
abstract class FeedPageFragment(private val pageTitle: String) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.WHITE)
        val title = TextView(context)
        title.text = pageTitle
        title.gravity = Gravity.CENTER
        title.setTextColor(Color.parseColor("#FF222222"))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        root.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }
}

class RankingContentFragment : FeedPageFragment("榜单")

class RecommendFeedFragment : FeedPageFragment("推荐")

/** The theater tab of the main page. */
class ContentStoreFragment2 : FeedPageFragment("剧场")

class RankingHotTabFragment : FeedPageFragment("热播榜")

class ShortPlayPreviewFragment : FeedPageFragment("短剧预览")

class ContentItemFragment : FeedPageFragment("频道内容")

/** Shown instead of the main tabs in teenager mode. */
class TeenagerFeedFragment : FeedPageFragment("青少年模式")

class RankingFragment : FeedPageFragment("排行榜")

class EpisodesDetailsFeedFragment : FeedPageFragment("剧集详情")
