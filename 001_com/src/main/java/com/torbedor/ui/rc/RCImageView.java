/*
 * Clips the image through the view outline rather than redrawing it. The constructor reads the two
 * attributes and installs an outline provider. setClipToOutline then applies that outline to
 * everything the view draws.
 */
package com.torbedor.ui.rc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.ui.R;

/**
 * Image view clipped to rounded corners (attribute round_corner) or to a circle
 * (round_as_circle), as avatars use it.
 */
public class RCImageView extends AppCompatImageView {

    /**
     * These fields are read only when the outline is computed, so changing them later takes effect
     * only after invalidateOutline.
     */
    public boolean mRoundAsCircle;
    public float mRoundCorner;

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RCImageView);
        mRoundAsCircle = a.getBoolean(R.styleable.RCImageView_round_as_circle, false);
        mRoundCorner = a.getDimension(R.styleable.RCImageView_round_corner, 0f);
        a.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                // Circle mode uses the shorter side as the diameter, centred. For example, a
                // 200x100 view gets an oval from (50,0) to (150,100).
                if (mRoundAsCircle) {
                    int d = Math.min(w, h);
                    outline.setOval((w - d) / 2, (h - d) / 2, (w + d) / 2, (h + d) / 2);
                } else {
                    // A corner radius of 0, the default, gives a plain rectangle.
                    outline.setRoundRect(0, 0, w, h, mRoundCorner);
                }
            }
        });
        setClipToOutline(true);
    }
}
