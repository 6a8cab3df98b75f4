/*
 * Draws a horizontal bar whose filled width is a share of the view width, coloured by a
 * left-to-right gradient. show, setProgress and hide drive the state; setColor and size changes
 * drop the cached shader, and onDraw rebuilds it lazily from the current width and colours.
 */
package com.torbedor.ui.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Thin bar over a web page that fills from left to right with the load progress (0..100), drawn
 * with a gradient from the start colour to the end colour.
 */
public class WebProgress extends View {

    public int mProgress;
    /**
     * Both colours default to the same value, so the bar is one flat colour until setColor is
     * called.
     */
    public int mStartColor = Color.parseColor("#FFEB90");
    public int mEndColor = Color.parseColor("#FFEB90");
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WebProgress(Context context) {
        this(context, null);
    }

    public WebProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colours as "#RRGGBB" or "#AARRGGBB".
     */
    public void setColor(String startColor, String endColor) {
        mStartColor = Color.parseColor(startColor);
        mEndColor = Color.parseColor(endColor);
        // Dropping the shader makes the next onDraw build a gradient with the new colours.
        mPaint.setShader(null);
        invalidate();
    }

    /**
     * Starts again from 0 and shows the bar.
     */
    public void show() {
        mProgress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached gradient spans the old width, so it is rebuilt for the new one.
        mPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint.getShader() == null && getWidth() > 0) {
            mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        }
        // The gradient spans the whole width, so a partial bar shows only its left part; width
        // 1080 at progress 45 fills 1080 * 45 / 100 = 486 px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
