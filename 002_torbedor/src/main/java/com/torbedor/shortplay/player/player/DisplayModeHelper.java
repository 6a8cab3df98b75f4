package com.torbedor.shortplay.player.player;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Sizes a display view inside its container for a video aspect ratio (width / height):
 * 0 stretches it over the container, 1 fits it inside, 2 fills the width, 3 fills the height and
 * 4 fills the container, cropping what overflows. The size follows the container's layout.
 */
public class DisplayModeHelper {
    public static final int DISPLAY_MODE_DEFAULT = 0;
    public static final int DISPLAY_MODE_ASPECT_FIT = 1;
    public static final int DISPLAY_MODE_ASPECT_FILL_X = 2;
    public static final int DISPLAY_MODE_ASPECT_FILL_Y = 3;
    public static final int DISPLAY_MODE_ASPECT_FILL = 4;

    private View mDisplayView;
    private FrameLayout mContainerView;
    private float mDisplayAspectRatio;
    private int mDisplayMode = DISPLAY_MODE_DEFAULT;

    private final View.OnLayoutChangeListener mLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            v.post(this::apply);
        }
    };

    /**
     * The aspect ratio of a w x h picture with the given sample aspect ratio (0 or less counts
     * as square samples); 0 when a side is unknown.
     */
    public static float calDisplayAspectRatio(int videoWidth, int videoHeight, float sampleAspectRatio) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return 0f;
        }
        float sar = sampleAspectRatio > 0 ? sampleAspectRatio : 1f;
        return videoWidth * sar / videoHeight;
    }

    public void setDisplayView(View displayView) {
        mDisplayView = displayView;
        apply();
    }

    public void setContainerView(FrameLayout containerView) {
        if (mContainerView != null) {
            mContainerView.removeOnLayoutChangeListener(mLayoutListener);
        }
        mContainerView = containerView;
        if (containerView != null) {
            containerView.addOnLayoutChangeListener(mLayoutListener);
        }
        apply();
    }

    public void setDisplayAspectRatio(float ratio) {
        mDisplayAspectRatio = ratio;
        apply();
    }

    public float getDisplayAspectRatio() {
        return mDisplayAspectRatio;
    }

    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        apply();
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * Lays the display view out for the current mode; without a known ratio or container size it
     * fills the container.
     */
    public void apply() {
        if (mDisplayView == null || mContainerView == null) {
            return;
        }
        int cw = mContainerView.getWidth();
        int ch = mContainerView.getHeight();
        int w = FrameLayout.LayoutParams.MATCH_PARENT;
        int h = FrameLayout.LayoutParams.MATCH_PARENT;
        float ratio = mDisplayAspectRatio;
        if (cw > 0 && ch > 0 && ratio > 0 && mDisplayMode != DISPLAY_MODE_DEFAULT) {
            float containerRatio = (float) cw / ch;
            boolean fitWidth;
            switch (mDisplayMode) {
                case DISPLAY_MODE_ASPECT_FIT:
                    fitWidth = ratio >= containerRatio;
                    break;
                case DISPLAY_MODE_ASPECT_FILL_X:
                    fitWidth = true;
                    break;
                case DISPLAY_MODE_ASPECT_FILL_Y:
                    fitWidth = false;
                    break;
                case DISPLAY_MODE_ASPECT_FILL:
                default:
                    fitWidth = ratio < containerRatio;
                    break;
            }
            if (fitWidth) {
                w = cw;
                h = Math.round(cw / ratio);
            } else {
                h = ch;
                w = Math.round(ch * ratio);
            }
        }
        FrameLayout.LayoutParams lp = mDisplayView.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) mDisplayView.getLayoutParams()
                : new FrameLayout.LayoutParams(w, h);
        if (lp.width != w || lp.height != h || lp.gravity != Gravity.CENTER) {
            lp.width = w;
            lp.height = h;
            lp.gravity = Gravity.CENTER;
            mDisplayView.setLayoutParams(lp);
        }
    }
}
