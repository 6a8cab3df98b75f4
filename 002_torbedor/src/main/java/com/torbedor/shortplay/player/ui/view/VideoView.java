/*
 * Hosts one video. A display view is inserted beneath the layers of a VideoLayerHost, and a
 * PlaybackController bound from outside supplies the Player. bindController, unbindController and
 * bindDataSource each pass the change on to the layer host. The playback calls forward to the
 * controller and do nothing while none is bound. Touches go through a GestureDetector, and its
 * callbacks and the long-press speed-up send Events through the bound controller, so nothing is
 * dispatched while unbound. Display sizing is handed to a DisplayModeHelper that knows this view
 * as its container, and the display view once one is selected.
 */
package com.torbedor.shortplay.player.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.event.Event;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.layer.VideoLayerHost;
import com.torbedor.shortplay.player.player.DisplayModeHelper;
import com.torbedor.shortplay.player.player.controller.PlaybackController;
import com.torbedor.shortplay.player.utils.PlayerConfig;

/**
 * The view one video plays in: a display view (texture or surface) at the bottom, the layers of
 * its VideoLayerHost above it. It holds the data source and, while bound, its PlaybackController.
 * Gestures: a double tap fires 1013, a long press plays at double speed until the finger lifts
 * (1014/1015), and outside the play page a single tap fires 1012 (open the player).
 */
public class VideoView extends FrameLayout {
    /**
     * Values for selectDisplayView; any type other than 1 gives a TextureView.
     */
    public static final int DISPLAY_VIEW_TYPE_TEXTURE_VIEW = 0;
    public static final int DISPLAY_VIEW_TYPE_SURFACE_VIEW = 1;
    /**
     * Event codes sent when the long-press speed-up starts and when it ends.
     */
    public static final int ACTION_LONG_PRESS_SPEED_START = 1014;
    public static final int ACTION_LONG_PRESS_SPEED_STOP = 1015;
    private static final float LONG_PRESS_SPEED = 2.0f;

    private final DisplayModeHelper mDisplayModeHelper = new DisplayModeHelper();
    private final GestureDetector mGestureDetector;
    private VideoLayerHost mLayerHost;
    private PlaybackController mController;
    private MediaSource mDataSource;
    private View mDisplayView;
    private boolean mAutoAdapterRatio;
    private int mPlayScene;
    private boolean mInLongPressSpeed;
    /**
     * Speed to restore when the long press ends; it is read from the player when the speed-up
     * starts.
     */
    private float mSpeedBeforeLongPress = 1.0f;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDisplayModeHelper.setContainerView(this);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!PlayerConfig.IS_PLAY_PAGE) {
                    dispatch(PlayerEvent.ACTION_OPEN_PLAYER);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                dispatch(PlayerEvent.ACTION_DOUBLE_TAP);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                startLongPressSpeed();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and its result decides whether the view's own
        // handling is skipped.
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Lifting or cancelling ends a long-press speed-up; the flag check in stopLongPressSpeed
        // makes this a no-op for every other gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopLongPressSpeed();
        }
        return handled || super.onTouchEvent(event);
    }

    private void startLongPressSpeed() {
        Player player = player();
        // Only a playing video speeds up. A long press on a paused or unbound view does nothing
        // and sends no start event.
        if (player == null || !player.isPlaying()) {
            return;
        }
        mInLongPressSpeed = true;
        // The current speed is kept so that it comes back afterwards: 1.25 goes to 2.0 during the
        // press and back to 1.25 on lift.
        mSpeedBeforeLongPress = player.getSpeed();
        player.setSpeed(LONG_PRESS_SPEED);
        dispatch(ACTION_LONG_PRESS_SPEED_START);
    }

    private void stopLongPressSpeed() {
        if (!mInLongPressSpeed) {
            return;
        }
        mInLongPressSpeed = false;
        Player player = player();
        // If no player is reachable by then, the speed is left alone, but the flag is still
        // cleared and the stop event is still dispatched whenever a controller is bound.
        if (player != null) {
            player.setSpeed(mSpeedBeforeLongPress);
        }
        dispatch(ACTION_LONG_PRESS_SPEED_STOP);
    }

    private void dispatch(int code) {
        // Events are dropped while no controller is bound.
        if (mController != null) {
            mController.dispatchEvent(new Event(code, this));
        }
    }

    public boolean isInLongPressSpeedStatus() {
        return mInLongPressSpeed;
    }

    /**
     * With auto ratio, the display view follows the aspect ratio of the playing video.
     */
    public void setAutoAdapterRatio(boolean autoAdapterRatio) {
        mAutoAdapterRatio = autoAdapterRatio;
    }

    public boolean isAutoAdapterRatio() {
        return mAutoAdapterRatio;
    }

    public void setDisplayMode(int displayMode) {
        mDisplayModeHelper.setDisplayMode(displayMode);
    }

    public int getDisplayMode() {
        return mDisplayModeHelper.getDisplayMode();
    }

    public void setDisplayAspectRatio(float ratio) {
        mDisplayModeHelper.setDisplayAspectRatio(ratio);
    }

    /**
     * Puts a TextureView (0) or SurfaceView (1) at the bottom of this view as the display view,
     * replacing the one before.
     */
    public void selectDisplayView(int type) {
        // The old display view is removed, so this method leaves only one display view as a child.
        if (mDisplayView != null) {
            removeView(mDisplayView);
        }
        mDisplayView = type == DISPLAY_VIEW_TYPE_SURFACE_VIEW ? new SurfaceView(getContext()) : new TextureView(getContext());
        // Index 0 keeps the display view beneath every layer already added. The helper is then
        // pointed at the new view so that display mode and ratio apply to it.
        addView(mDisplayView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mDisplayModeHelper.setDisplayView(mDisplayView);
    }

    @Nullable
    public View getDisplayView() {
        return mDisplayView;
    }

    public void setPlayScene(int playScene) {
        mPlayScene = playScene;
    }

    public int getPlayScene() {
        return mPlayScene;
    }

    /**
     * Called by VideoLayerHost.attachToVideoView.
     */
    public void setLayerHost(VideoLayerHost layerHost) {
        mLayerHost = layerHost;
    }

    @Nullable
    public VideoLayerHost layerHost() {
        return mLayerHost;
    }

    @Nullable
    public PlaybackController getController() {
        return mController;
    }

    public PlaybackController controller() {
        return mController;
    }

    @Nullable
    public Player player() {
        return mController == null ? null : mController.player();
    }

    /**
     * Called by PlaybackController.bind; the layers learn of the controller.
     */
    public void bindController(PlaybackController controller) {
        // Rebinding the same controller is ignored, so the layers are not told twice.
        if (mController == controller) {
            return;
        }
        mController = controller;
        // The field is set first, so layers reacting to the bind can already reach the controller
        // through this view.
        if (mLayerHost != null) {
            mLayerHost.onBindPlaybackController(controller);
        }
    }

    /**
     * Called by PlaybackController.unbind.
     */
    public void unbindController(PlaybackController controller) {
        // A controller that is not the bound one cannot undo another controller's binding.
        if (mController != controller) {
            return;
        }
        // Layers are told before the field is cleared, so controller() still returns the
        // controller during their callback.
        if (mLayerHost != null) {
            mLayerHost.onUnbindPlaybackController(controller);
        }
        mController = null;
    }

    /**
     * Sets the source to play. A different source stops what the bound player plays.
     */
    public void bindDataSource(MediaSource source) {
        // Playback stops only when the source changes and the bound player still holds the
        // previous source; a player that has already moved to other content keeps playing.
        if (mDataSource != null && mDataSource != source && mController != null) {
            Player player = mController.player();
            if (player != null && player.getDataSource() == mDataSource) {
                mController.stopPlayback();
            }
        }
        mDataSource = source;
        // Layers hear of the source after the field is set, so getDataSource() returns the new one
        // inside their callback.
        if (mLayerHost != null) {
            mLayerHost.onVideoViewBindDataSource(source);
        }
    }

    @Nullable
    public MediaSource getDataSource() {
        return mDataSource;
    }

    public void startPlayback() {
        if (mController != null) {
            mController.startPlayback();
        }
    }

    public void pausePlayback() {
        if (mController != null) {
            mController.pausePlayback();
        }
    }

    public void stopPlayback() {
        if (mController != null) {
            mController.stopPlayback();
        }
    }
}
