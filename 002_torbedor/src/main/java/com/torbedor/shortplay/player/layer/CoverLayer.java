/*
 * Shows a full-size image cover over the video container while no frame is on screen, and hides it
 * once playback starts, pauses or renders its first frame. createView builds the ImageView and
 * hands it and its container to a DisplayModeHelper. Every show reloads the image from the current
 * VideoItem's first-frame URL, and every dismiss clears it. Playback events arrive through a
 * listener that is added when a PlaybackController binds and removed when it unbinds. setVideoItem
 * and data-source binding also show the cover.
 */
package com.torbedor.shortplay.player.layer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.player.DisplayModeHelper;
import com.torbedor.shortplay.player.player.controller.PlaybackController;
import com.torbedor.shortplay.player.ui.Const;
import com.torbedor.shortplay.player.ui.view.VideoView;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.imageloader.ZYImageLoader;
import com.torbedor.utils.imageloader.strategy.OnImageListener;
import com.torbedor.utils.livedatabus.LiveDataBus;

public class CoverLayer extends BaseLayer {
    /**
     * Supplies the cover URL; until setVideoItem is called, load passes a null URL to the image
     * loader.
     */
    private VideoItem videoItem;
    /**
     * Receives the view and container in createView, then gets the image aspect ratio and the
     * video view's display mode after each successful load.
     */
    private final DisplayModeHelper mDisplayModeHelper = new DisplayModeHelper();
    // Shows or hides the cover depending on the playback event code
    private final Dispatcher.EventListener mPlaybackListener = event -> {
        switch (event.code()) {
            // The cover is hidden only when a player exists and already reports a playback state;
            // otherwise it stays up until INFO_FIRST_FRAME.
            case PlayerEvent.ACTION_START_PLAYBACK: {
                final Player player = player();
                if (player == null || !player.isInPlaybackState()) {
                    show();
                } else {
                    dismiss();
                }
                break;
            }
            // Pausing hides the cover only when the player confirms it is paused; a pause action
            // on an absent player changes nothing.
            case PlayerEvent.ACTION_PAUSE_PLAYBACK: {
                final Player player = player();
                if (player != null && player.isPaused()) {
                    dismiss();
                }
                break;
            }
            case PlayerEvent.INFO_FIRST_FRAME:
                dismiss();
                break;
            // This code can only show the cover, never hide it, unlike ACTION_START_PLAYBACK.
            case PlayerEvent.VIEW_BIND_CONTROLLER: {
                final Player player = player();
                if (player == null || !player.isInPlaybackState()) {
                    show();
                }
                break;
            }
            // These codes restore the cover without checking player state, and because show also
            // loads, the image is fetched again.
            case PlayerEvent.ERROR:
            case PlayerEvent.ACTION_STOP_PLAYBACK:
            case PlayerEvent.ACTION_RELEASE_PLAYBACK:
            case PlayerEvent.VIEW_UNBIND_CONTROLLER:
                show();
                break;
        }
    };
    
    @Override
    @Nullable
    protected View createView(@NonNull ViewGroup container) {
        final ImageView view = new ImageView(container.getContext());
        // FIT_XY stretches the image over the whole view, and the black background fills the view
        // while no image is set or after dismiss clears it.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setBackgroundColor(container.getResources().getColor(android.R.color.black));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        mDisplayModeHelper.setDisplayView(view);
        // The cast requires the layer container to be a FrameLayout; any other ViewGroup throws
        // ClassCastException here.
        mDisplayModeHelper.setContainerView((FrameLayout) container);
        return view;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after hiding removes the loaded image from the view, so the next show must load
        // it again.
        ZYImageLoader.clear((ImageView) getView());
    }
    
    @Override
    public String tag() {
        return "cover";
    }
    
    /**
     * Returns early and keeps whatever image is already set when the view is not yet created or
     * the top activity is missing or destroyed.
     */
    protected void load() {
        final ImageView view = (ImageView) getView();
        if (view == null) {
            return;
        }
        final String url = resolveCoverUrl();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        ZYImageLoader.loadImage(view, url, null, new OnImageListener() {
            @Override
            public void onSuccess(@NonNull Drawable drawable) {
                // The ratio is derived from the drawable's intrinsic width and height, and the
                // video view's display mode is then applied, so the cover is laid out like the
                // video.
                mDisplayModeHelper.setDisplayAspectRatio(
                        DisplayModeHelper.calDisplayAspectRatio(
                                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), 0.0F));
                final VideoView videoView = videoView();
                if (videoView != null) {
                    mDisplayModeHelper.setDisplayMode(videoView.getDisplayMode());
                }
                // Both success and failure post the hide-loading value on REFRESH_COMMAND, so a
                // failed cover load still ends the loading state.
                LiveDataBus.get().with("REFRESH_COMMAND").postValue(Const.INSTANCE.getLIVE_HIDE_LOADING());
            }
    
            @Override
            public void onFail(@NonNull String url) {
                LiveDataBus.get().with("REFRESH_COMMAND").postValue(Const.INSTANCE.getLIVE_HIDE_LOADING());
            }
        });
    }
    
    @Override
    protected void onBindPlaybackController(@NonNull PlaybackController controller) {
        controller.addPlaybackListener(this.mPlaybackListener);
    }
    
    @Override
    protected void onUnbindPlaybackController(@NonNull PlaybackController controller) {
        controller.removePlaybackListener(this.mPlaybackListener);
    }
    
    @Override
    public void onVideoViewBindDataSource(MediaSource source) {
        show();
    }
    
    String resolveCoverUrl() {
        if (videoItem == null) return null;
        
        return videoItem.getFirstFrameUrl();
    }
    
    public void setVideoItem(VideoItem videoItem) {
        // The item must be stored before show, because show loads the URL read from it; the cover
        // is skipped only while a player is in a playback state.
        this.videoItem = videoItem;
        
        Player player = player();
        if (player != null && player.isInPlaybackState()) return;
        show();
    }
    
    @Override
    public void show() {
        super.show();
        // Each call starts a new load, even when the cover is already visible with the same URL.
        load();
    }
}
