/*
 * Wraps one content view and turns vertical drags at its scroll limits into refresh or load-more
 * requests. onInterceptTouchEvent watches each drag and takes the gesture once it passes the touch
 * slop at an edge where the content cannot scroll further. onTouchEvent then decides on lift
 * whether the whole drag reached the trigger distance. autoRefresh and autoLoadMore set a running
 * flag, show a spinner and call the listener, and the finish methods clear them. While either
 * runs, no new pull is intercepted and neither can start.
 */
package com.torbedor.ui.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh and pull-up-to-load-more around one scrolling content view. A pull down past
 * the trigger distance while the content is at its top starts a refresh; a pull up at the bottom
 * starts a load. Each runs until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout layout);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(SmartRefreshLayout layout);
    }

    private final int mTouchSlop;
    /**
     * 80dp in pixels: at a density of 2.75 this is 220 px.
     */
    private final int mTriggerDistance;
    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    private View mContent;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private float mDownY;
    private int mPullDirection; // 1 down (refresh), -1 up (load more), 0 none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (context.getResources().getDisplayMetrics().density * 80);
        // The spinners are created hidden and are only added as children once content is set.
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        mFooter = new ProgressBar(context);
        mFooter.setVisibility(GONE);
    }

    /**
     * The content is the first child added; the header and footer spinners sit above it.
     */
    public void setContentView(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        // Index 0 places the content beneath the spinners, which are drawn above it.
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The spinners are added on the first call only; a later content swap keeps them.
        if (mHeader.getParent() == null) {
            addView(mHeader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            addView(mFooter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Shows the refresh spinner and tells the listener, as a pull would.
     */
    public void autoRefresh() {
        if (mRefreshing || mLoading) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        // The listener runs synchronously inside this call after the flag is set, so a
        // finishRefresh made from inside it takes effect.
        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
    }

    public void finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void autoLoadMore() {
        if (mRefreshing || mLoading) {
            return;
        }
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        // Same order as autoRefresh: the flag and footer are set before the listener runs, so it
        // may finish the load at once.
        if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore(this);
    }

    /**
     * Ends the load; success is only told to the caller's log, the spinner goes either way.
     */
    public void finishLoadMore(boolean success) {
        mLoading = false;
        mFooter.setVisibility(GONE);
    }

    private View scrollTarget() {
        // Descends through first children until it meets a RecyclerView or a view with no
        // children; that view's canScrollVertically decides whether the content is at an edge.
        View target = mContent;
        while (target instanceof android.view.ViewGroup && !(target instanceof androidx.recyclerview.widget.RecyclerView)
                && ((android.view.ViewGroup) target).getChildCount() > 0) {
            target = ((android.view.ViewGroup) target).getChildAt(0);
        }
        return target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load runs, touches go straight to the content.
        if (mContent == null || mRefreshing || mLoading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Every new gesture starts with no pull, so one drag's direction never carries
                // into the next.
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                View target = scrollTarget();
                // A downward drag longer than the slop, with the content unable to scroll further
                // up, is taken as a refresh pull; with a slop of 8 px, a 12 px drag qualifies.
                if (dy > mTouchSlop && mEnableRefresh && !target.canScrollVertically(-1)) {
                    mPullDirection = 1;
                    return true;
                }
                // The mirror case: an upward drag past the slop while the content is already at
                // its bottom.
                if (dy < -mTouchSlop && mEnableLoadMore && !target.canScrollVertically(1)) {
                    mPullDirection = -1;
                    return true;
                }
                break;
            }
            default:
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pull taken, events get the default FrameLayout handling.
        if (mPullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            // The whole drag since the down event is measured on lift: 250 px against a 220 px
            // trigger refreshes, while 200 px does nothing.
            if (mPullDirection == 1 && dy >= mTriggerDistance) {
                autoRefresh();
            } else if (mPullDirection == -1 && -dy >= mTriggerDistance) {
                autoLoadMore();
            }
            mPullDirection = 0;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mPullDirection = 0;
        }
        // Every event of a taken pull is consumed, so the content sees none of it.
        return true;
    }
}
