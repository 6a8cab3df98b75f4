/*
 * Builds a SmartRefreshLayout holding a ShortVideoPageView and fills this frame with it. Load-more
 * requests from two sources reach one listener: the ViewPager2LoadMoreHelper passes its own isPre
 * flag, and the refresh layout's pull-up always passes false. Callers reach the refresh gesture,
 * load-more and page callbacks through this view instead of the inner layouts. A pull-up load ends
 * when finishLoadingMore is called, and a refresh when dismissRefreshing is.
 */
package com.torbedor.shortplay.player.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.shortplay.player.utils.ViewPager2LoadMoreHelper;
import com.torbedor.ui.smartrefresh.SmartRefreshLayout;

/**
 * The episode pager (ShortVideoPageView) inside a refresh layout: pull down refreshes, pull up at
 * the end loads more, and settling three pages before the end preloads (isPre true).
 */
public class ShortVideoSceneView extends FrameLayout implements LoadMoreAble {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final SmartRefreshLayout mRefreshLayout;
    private final ShortVideoPageView mPageView;
    private final ViewPager2LoadMoreHelper mLoadMoreHelper;
    /**
     * Read at each load, so a listener set after construction still receives loads from both
     * sources.
     */
    private LoadMoreAble.OnLoadMoreListener mOnLoadMoreListener;
    private boolean mShowAd;

    public ShortVideoSceneView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoSceneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoSceneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout = new SmartRefreshLayout(context);
        mPageView = new ShortVideoPageView(context);
        mRefreshLayout.setContentView(mPageView);
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadMoreHelper = new ViewPager2LoadMoreHelper(mPageView.viewPager(), mRefreshLayout);
        mLoadMoreHelper.setOnLoadMoreListener(isPre -> {
            if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore(isPre);
        });
        // With no listener, the pull-up load is ended at once; otherwise the footer spinner would
        // stay shown with nothing to finish it.
        mRefreshLayout.setOnLoadMoreListener(layout -> {
            if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore(false);
            else layout.finishLoadMore(false);
        });
    }

    public ShortVideoPageView pageView() {
        return mPageView;
    }

    public void setPlayerActivity(boolean playerActivity) {
        mPageView.setPlayerActivity(playerActivity);
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshLayout.setEnableRefresh(enabled);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Switches the pull-up gesture and the helper's end-of-list loading together, so neither
        // keeps firing on its own.
        mRefreshLayout.setEnableLoadMore(enabled);
        mLoadMoreHelper.setEnableLoadMore(enabled);
    }

    @Override
    public void setOnLoadMoreListener(LoadMoreAble.OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Replaces any earlier refresh callback. With a null listener a pull still shows the
        // spinner, and it stays until dismissRefreshing.
        mRefreshLayout.setOnRefreshListener(layout -> {
            if (listener != null) listener.onRefresh();
        });
    }

    public void setOnPageChangeListener(ViewPager2.OnPageChangeCallback callback) {
        // Each call adds a callback; ones registered earlier stay registered.
        mPageView.viewPager().registerOnPageChangeCallback(callback);
    }

    @Override
    public void finishLoadingMore(boolean success) {
        mRefreshLayout.finishLoadMore(success);
    }

    public void showRefreshing() {
        // Takes the same path as a pull, so the refresh listener is called right away unless a
        // refresh or load is already running.
        mRefreshLayout.autoRefresh();
    }

    public void dismissRefreshing() {
        mRefreshLayout.finishRefresh();
    }

    public boolean getShowAd() {
        return mShowAd;
    }

    /**
     * While an ad covers the page, resuming does not start the video.
     */
    public void setShowAd(boolean showAd) {
        mShowAd = showAd;
        mPageView.setShowAd(showAd);
    }
}
