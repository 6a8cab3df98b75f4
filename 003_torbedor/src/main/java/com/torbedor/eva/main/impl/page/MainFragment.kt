/*
 * Builds the main page in code: a ViewPager2 with swiping turned off, above a BottomTabView, so
 * only the tab bar changes pages. onViewCreated fills a MainPagerAdapter with one router fragment
 * per entry of MainTabProvider.TAB_PATHS, using a BlankFragment where the router gives none. Tab
 * clicks and switchTab both end in showTab, which sends onHide to the page being left and onShow
 * to the page shown. Until the adapter exists, switchTab only stores the index and extra, and
 * onViewCreated applies them. onDestroyView clears the adapter, so later switchTab calls are
 * stored again.
 */
package com.torbedor.eva.main.impl.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.base.OnLifeChangeListener
import com.torbedor.eva.main.impl.provider.MainTabProvider
import com.torbedor.router.api.Router
import com.torbedor.shortplay.adapter.MainPagerAdapter
import com.torbedor.shortplay.fragment.BlankFragment
import com.torbedor.ui.BottomTabView
import com.torbedor.utils.LOG
import com.torbedor.utils.event.SensorDataManager
import com.torbedor.utils.event.SensorEventUtil
import org.json.JSONObject

/**
 * The main page: the tab pages (MainTabProvider's paths, BlankFragment where a page cannot be
 * created) in a pager that only the bottom tab bar switches.
 */
class MainFragment : Fragment() {

    /**
     * Null before onCreateView and after onDestroyView; callers must check it.
     */
    var viewPager: ViewPager2? = null
        private set

    var bottomTabView: BottomTabView? = null
        private set

    private var adapter: MainPagerAdapter? = null

    /** The tab shown, or asked for before the pages exist. */
    var currentTab: Int = MainTabProvider.TAB_FEATURED
        private set

    /**
     * Extra stored by switchTab while there are no pages; onViewCreated hands it to the page and
     * then drops it.
     */
    private var pendingExtra: Bundle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val pager = ViewPager2(context)
        pager.id = View.generateViewId()
        pager.isUserInputEnabled = false
        // Height 0 with weight 1 gives the pager all the height the tab bar leaves.
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val tabView = BottomTabView(context)
        root.addView(tabView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        viewPager = pager
        bottomTabView = tabView
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pagerAdapter = MainPagerAdapter(requireActivity())
        // A path's position in TAB_PATHS is both its adapter position and its tab index.
        MainTabProvider.TAB_PATHS.forEachIndexed { index, path ->
            val page = Router.getInstance().getFragment(path) ?: BlankFragment().also {
                LOG.E(TAG, "no page at $path")
            }
            pagerAdapter.addFragment(index, page)
        }
        adapter = pagerAdapter
        // The limit equals the page count (3), so every page stays created and keeps its state
        // across tab switches.
        viewPager?.offscreenPageLimit = pagerAdapter.itemCount
        viewPager?.adapter = pagerAdapter
        bottomTabView?.setOnBottomTabClickListener(object : BottomTabView.OnBottomTabClickListener {
            override fun onIndex0Click() = onTabClick(0)

            override fun onIndex1Click() = onTabClick(1)

            override fun onIndex2Click() = onTabClick(2)
        })
        // On the first call currentTab equals index, so no page gets onHide; only the shown page
        // gets onShow.
        showTab(currentTab, pendingExtra)
        pendingExtra = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPager = null
        bottomTabView = null
        adapter = null
    }

    /**
     * Shows tab index (0 featured, 1 theater, 2 mine), handing extra to the page; before the
     * pages exist the tab is kept for later.
     */
    fun switchTab(index: Int, extra: Bundle?) {
        // Out-of-range indexes are ignored, e.g. 3 when there are three paths.
        if (index < 0 || index >= MainTabProvider.TAB_PATHS.size) return
        if (adapter == null) {
            currentTab = index
            pendingExtra = extra
            return
        }
        showTab(index, extra)
    }

    private fun onTabClick(index: Int) {
        // The page learns whether its own tab was tapped again. This runs before showTab changes
        // currentTab, so the comparison still sees the old tab.
        val page = adapter?.getFragment(index)
        (page as? OnLifeChangeListener)?.onTabClick(index == currentTab, null)
        trackTabClick(index)
        showTab(index, null)
    }

    private fun showTab(index: Int, extra: Bundle?) {
        val pagerAdapter = adapter ?: return
        // Re-tapping the shown tab sends no onHide, only a fresh onShow.
        if (index != currentTab) {
            (pagerAdapter.getFragment(currentTab) as? OnLifeChangeListener)?.onHide(null)
        }
        currentTab = index
        // False jumps straight to the page with no scroll animation.
        viewPager?.setCurrentItem(index, false)
        bottomTabView?.currentTab = index
        bottomTabView?.highlightTab(index)
        (pagerAdapter.getFragment(index) as? OnLifeChangeListener)?.onShow(extra)
    }

    private fun trackTabClick(index: Int) {
        // The click is tracked before showTab runs, and runCatching keeps a tracking failure from
        // stopping the switch.
        runCatching {
            SensorEventUtil.trackEvent(SensorDataManager.TRACK_TAB_CLICK, JSONObject().put("tab_index", index))
        }
    }

    companion object {
        const val TAG = "MainFragment"
    }
}
