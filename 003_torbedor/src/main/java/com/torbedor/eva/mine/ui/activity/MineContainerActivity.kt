/*
 * Reads page_type and picks the page title. Any type other than 2 finishes the activity before a
 * layout is set. The screen is built in code: a 48dp bar with a back arrow at the start and the
 * title centred, then a content frame that fills the rest. WatchHistoryFragment goes into that
 * frame.
 */
package com.torbedor.eva.mine.ui.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torbedor.base.ActivityBase
import com.torbedor.eva.mine.impl.R
import com.torbedor.eva.mine.ui.fragment.history.WatchHistoryFragment
import com.torbedor.eva.mine.util.dipToPixel

/**
 * Hosts a page of the mine module under a title bar; the int extra page_type names the page
 * (2: the watch history). An unknown page closes the activity.
 */
class MineContainerActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 0)
        val title = when (pageType) {
            PAGE_WATCH_HISTORY -> getString(R.string.mine_watch_history_title)
            else -> {
                finish()
                // Returning here builds nothing for an activity that is already finishing.
                return
            }
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        // Lets the root take padding for system bars so the title bar is not drawn under them.
        root.fitsSystemWindows = true
        val bar = FrameLayout(this)
        val back = ImageView(this)
        back.setImageResource(R.drawable.vest_ic_ctr_back_black)
        back.setOnClickListener { finish() }
        // A 24dp icon, centred vertically, 16dp from the start edge.
        bar.addView(back, FrameLayout.LayoutParams(dipToPixel(24f), dipToPixel(24f), Gravity.CENTER_VERTICAL or Gravity.START).apply {
            marginStart = dipToPixel(16f)
        })
        val titleView = TextView(this)
        titleView.text = title
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.setTextColor(ContextCompat.getColor(this, R.color.vest_color_text_black_level_1))
        bar.addView(titleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPixel(48f)))
        val content = FrameLayout(this)
        // A fixed id lets the fragment manager find the container again when the activity is
        // recreated.
        content.id = R.id.content_view
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // another replace would start a new one. The tag is the page type as text, "2".
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(content.id, WatchHistoryFragment(), pageType.toString()).commit()
        }
    }

    companion object {
        const val EXTRA_PAGE_TYPE = "page_type"
        const val PAGE_WATCH_HISTORY = 2
    }
}
