/*
 * Watches page changes on a ViewPager2 and asks the listener to load more when the user lands on
 * the third page from the end. The constructor registers the callback once, and it reads the
 * enable flag and the listener on every page change, so both can be set or changed later. No
 * request is made while the refresh layout is already loading.
 */
package com.torbedor.shortplay.player.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.shortplay.player.ui.view.LoadMoreAble;
import com.torbedor.ui.smartrefresh.SmartRefreshLayout;

public class ViewPager2LoadMoreHelper {

    private boolean mEnableLoadMore = true;
    private final ViewPager2 mViewPager;
    private LoadMoreAble.OnLoadMoreListener mOnLoadMoreListener;

    public ViewPager2LoadMoreHelper(ViewPager2 viewPager, SmartRefreshLayout smartRefreshLayout) {
        mViewPager =  viewPager;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (!mEnableLoadMore) {
                    return;
                }
                RecyclerView.Adapter adapter = mViewPager.getAdapter();
                if (adapter == null) {
                    return;
                }
                // Only an exact match fires: with 10 items only position 7 triggers. With fewer
                // than 3 items the target is negative, so it never fires.
                if (position == adapter.getItemCount() - 3) {
                    // Skipping while a load is in progress stops repeated selections from sending
                    // duplicate requests.
                    if (!smartRefreshLayout.isLoading()) {
                        if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore(true);
                    }
                }
            }
        });
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        mEnableLoadMore = enableLoadMore;
    }

    public void setOnLoadMoreListener(LoadMoreAble.OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }
}
