/*
 * Lays out one TextView per page of a ViewPager in a horizontal LinearLayout inside this scroll
 * view. setViewPager hooks a page listener and builds the tabs. notifyDataSetChanged rebuilds them
 * from the adapter and must be called again when the adapter's pages change, since nothing here
 * watches the adapter. Taps and page changes both end in selectTab, which recolours every tab and
 * scrolls the selected one toward the centre.
 */
package com.torbedor.shortplay.player.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page; the tab of the page shown is highlighted and scrolled into view.
 */
public class SlidingTabStrip extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.parseColor("#222222");
    private static final int COLOR_NORMAL = Color.parseColor("#99222222");

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    /**
     * One shared listener instance, so setViewPager can remove exactly the one it added to an
     * earlier pager.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the row to the strip's width when the tabs together are narrower
        // than it.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager keeps its page changes from moving this strip's
        // selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or no adapter the strip is left empty.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 12dp of horizontal padding on each side, converted to pixels for the current screen
        // density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title shows its 1-based number: page 0 shows "1".
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            // A copy of the index, because the click lambda needs an effectively final value.
            final int page = i;
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(page));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page straight after a rebuild, without waiting for a page
        // change.
        selectTab(mViewPager.getCurrentItem());
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public TextView getTabAt(int index) {
        return (TextView) mTabsContainer.getChildAt(index);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // A position outside 0..count-1 leaves every tab unselected and skips the scroll.
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        TextView current = position >= 0 && position < mTabsContainer.getChildCount() ? (TextView) mTabsContainer.getChildAt(position) : null;
        if (current != null) {
            // Posted so the tab has been laid out and has its left and width. The scroll centres
            // the tab: left 400, tab 100 and strip 300 wide give 400 - (300 - 100) / 2 = 300; a
            // result below 0 is held at 0.
            post(() -> smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0));
        }
    }
}
