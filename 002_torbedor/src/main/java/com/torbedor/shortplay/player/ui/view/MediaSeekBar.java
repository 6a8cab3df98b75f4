/*
 * Wraps a platform SeekBar whose progress runs on a fixed 0 to 1000 scale and converts between
 * that scale and millisecond positions through the duration. Outside code feeds duration, position
 * and cache percent, and user drags come back through OnUserSeekListener as start, peek and stop.
 * During a drag, position updates are stored but not drawn.
 */
package com.torbedor.shortplay.player.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.R;

/**
 * The progress bar under a video: the played part, the buffered part and, for the user, a thumb
 * to seek with. Positions are in milliseconds. While paused the bar is drawn thicker.
 */
public class MediaSeekBar extends FrameLayout {
    /**
     * Resolution of the bar: for a 60000 ms video one step is 60 ms.
     */
    private static final int MAX = 1000;

    public interface OnUserSeekListener {
        void onUserSeekStart(long position);

        /**
         * MediaSeekBar passes the position when the drag began as the first argument and the
         * released target as the second.
         */
        void onUserSeekStop(long position, long lastSeekPosition);

        void onUserSeekPeeking(long position);
    }

    private final SeekBar mSeekBar;
    private final View mBlankView;
    private long mDuration;
    private long mCurrentPosition;
    private boolean mTracking;
    private long mSeekStartPosition;
    private OnUserSeekListener mOnSeekListener;

    public MediaSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public MediaSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mBlankView = new View(context);
        mBlankView.setVisibility(GONE);
        // The blank view sits above the bar in a vertical column and takes no space until
        // setBlankViewVisible(true).
        column.addView(mBlankView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.player_seek_blank_height)));
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(MAX);
        column.addView(mSeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in the playing look: the thin playing drawable and no thumb.
        setProgressbarDrawable(false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are reported. refreshProgress also triggers this callback, but
                // with fromUser false.
                if (fromUser && mOnSeekListener != null) {
                    mOnSeekListener.onUserSeekPeeking(toPosition(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                // Saves the last known position before the drag so that the stop callback can
                // report where the drag began.
                mSeekStartPosition = mCurrentPosition;
                if (mOnSeekListener != null) mOnSeekListener.onUserSeekStart(mSeekStartPosition);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                long target = toPosition(seekBar.getProgress());
                // The target becomes the current position at once, so getOriginalProgress reflects
                // the seek before the player reports a new position.
                mCurrentPosition = target;
                if (mOnSeekListener != null) mOnSeekListener.onUserSeekStop(mSeekStartPosition, target);
            }
        });
    }

    private long toPosition(int progress) {
        // Multiplying before dividing in long keeps precision: a duration of 90000 with progress
        // 500 gives 45000 ms. With no duration the result is 0.
        return mDuration <= 0 ? 0 : mDuration * progress / MAX;
    }

    private void refreshProgress() {
        // Skipped during a drag so that playback updates do not pull the thumb from under the
        // finger; the stored position still changes.
        if (mTracking) return;
        // The product is computed in long before the cast; position 45000 of 90000 maps to 500.
        mSeekBar.setProgress(mDuration <= 0 ? 0 : (int) (mCurrentPosition * MAX / mDuration));
    }

    public void setDuration(long duration) {
        // A negative duration counts as 0, which draws an empty bar and maps every drag to
        // position 0.
        mDuration = Math.max(duration, 0);
        refreshProgress();
    }

    public void setCurrentPosition(long position) {
        mCurrentPosition = Math.max(position, 0);
        refreshProgress();
    }

    public void setCachePercent(int percent) {
        // Clamped to 0..100 and scaled to the 1000 steps: 37 percent gives secondary progress 370,
        // and 150 gives 1000.
        mSeekBar.setSecondaryProgress(Math.max(0, Math.min(100, percent)) * MAX / 100);
    }

    /**
     * The position last set or sought to, in milliseconds.
     */
    public long getOriginalProgress() {
        return mCurrentPosition;
    }

    public void setProgressbarDrawable(boolean paused) {
        mSeekBar.setProgressDrawable(getResources().getDrawable(paused ? R.drawable.player_seekbar_paused : R.drawable.player_seekbar_playing, null));
        // Only the paused look gets a thumb; passing null removes the handle while playing.
        mSeekBar.setThumb(paused ? getResources().getDrawable(R.drawable.player_seekbar_thumb, null) : null);
    }

    /**
     * The blank strip above the bar widens the area a finger can grab on the play page.
     */
    public void setBlankViewVisible(boolean visible) {
        mBlankView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnSeekListener(OnUserSeekListener listener) {
        mOnSeekListener = listener;
    }
}
