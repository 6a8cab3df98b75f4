package com.torbedor.shortplay.player.ui.view;

/**
 * A list that loads its next page on demand.
 */
public interface LoadMoreAble {

    interface OnLoadMoreListener {
        /**
         * isPre is true for a preload a few pages before the end, false when the user pulled up
         * at the end.
         */
        void onLoadMore(boolean isPre);
    }

    void setLoadMoreEnabled(boolean enabled);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void finishLoadingMore(boolean success);
}
