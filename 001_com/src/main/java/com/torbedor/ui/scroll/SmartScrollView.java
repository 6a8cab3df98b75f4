/*
 * Checks each vertical scroll change against the edges of the content and calls the single
 * listener set through setScanScrollChangedListener.
 */
package com.torbedor.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when a scroll reaches the top or the bottom of its content.
 */
public class SmartScrollView extends ScrollView {

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public ISmartScrollChangedListener mSmartScrollChangedListener;

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mSmartScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, or when only the horizontal offset changed, nothing is reported.
        if (mSmartScrollChangedListener == null || t == oldt) {
            return;
        }
        // A top offset of 0 or less counts as the top, which covers overscroll below zero.
        if (t <= 0) {
            mSmartScrollChangedListener.onScrolledToTop();
        } else if (getChildCount() > 0) {
            View child = getChildAt(0);
            // The visible height is the view height minus padding. With a height of 800, no
            // padding and a 2000 px child, any t of 1200 or more counts as the bottom.
            if (t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getHeight()) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }
}
