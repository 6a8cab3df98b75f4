/*
 * Base of the layers stacked over a video view. bindLayerHost gives the layer its host, and show()
 * then builds the view lazily inside the host view, tags it and has the host attach it. A layer
 * holds at most one controller at a time, and the default hooks add or remove playbackListener on
 * it. The accessors below reach the video view, player, context and activity through these
 * bindings and return null while a binding is missing.
 */
package com.torbedor.shortplay.player.layer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.player.controller.PlaybackController;
import com.torbedor.shortplay.player.ui.view.VideoView;

/**
 * One layer over a VideoView. Its view is created on the first show() and stacked by the
 * VideoLayerHost; dismiss() hides it. While a controller is bound the layer may listen to its
 * playback events.
 */
public abstract class BaseLayer {
    /**
     * Key under which show() stores the layer on its own view, so the view can be mapped back to
     * its layer.
     */
    static final int VIEW_TAG_LAYER = R.id.player_layer_tag;

    private VideoLayerHost mLayerHost;
    private PlaybackController mController;
    private View mView;

    @Nullable
    protected abstract View createView(@NonNull ViewGroup parent);

    public abstract String tag();

    /**
     * The listener a layer keeps on the bound controller's playback events, or null.
     */
    @Nullable
    protected Dispatcher.EventListener playbackListener() {
        return null;
    }

    protected void onBindPlaybackController(@NonNull PlaybackController controller) {
        controller.addPlaybackListener(playbackListener());
    }

    /**
     * Stops listening and hides the layer.
     */
    protected void onUnbindPlaybackController(@NonNull PlaybackController controller) {
        controller.removePlaybackListener(playbackListener());
        dismiss();
    }

    public void onVideoViewBindDataSource(MediaSource source) {
    }

    final void bindLayerHost(VideoLayerHost layerHost) {
        mLayerHost = layerHost;
    }

    final void bindController(PlaybackController controller) {
        // Binding the controller that is already bound does nothing. A different controller first
        // unbinds the old one, so the old unbind hook runs before the new bind hook.
        if (mController == controller) {
            return;
        }
        if (mController != null) {
            unbindController(mController);
        }
        mController = controller;
        onBindPlaybackController(controller);
    }

    final void unbindController(PlaybackController controller) {
        // Only the controller currently bound can be unbound; a stale or null argument is ignored.
        if (mController != controller || controller == null) {
            return;
        }
        // The hook runs while mController still holds the controller, so controller() and player()
        // still work inside it.
        onUnbindPlaybackController(controller);
        mController = null;
    }

    /**
     * Creates the view if needed and shows it. Layers without a view show nothing.
     */
    public void show() {
        if (mLayerHost == null) {
            return;
        }
        // A null view from createView is not cached, so the next show() calls createView again.
        if (mView == null) {
            mView = createView(mLayerHost.hostView());
            if (mView == null) {
                return;
            }
            mView.setTag(VIEW_TAG_LAYER, this);
        }
        mLayerHost.attachLayerView(this);
        mView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        // A view that is visible but has no parent does not count as showing.
        return mView != null && mView.getVisibility() == View.VISIBLE && mView.getParent() != null;
    }

    @Nullable
    public View getView() {
        return mView;
    }

    @Nullable
    public VideoLayerHost layerHost() {
        return mLayerHost;
    }

    @Nullable
    public VideoView videoView() {
        return mLayerHost == null ? null : mLayerHost.videoView();
    }

    @Nullable
    public PlaybackController controller() {
        return mController;
    }

    @Nullable
    public Player player() {
        return mController == null ? null : mController.player();
    }

    @Nullable
    public Context context() {
        VideoView videoView = videoView();
        return videoView == null ? null : videoView.getContext();
    }

    /**
     * The activity the video view lives in, or null.
     */
    @Nullable
    public FragmentActivity activity() {
        Context context = context();
        // Unwraps ContextWrappers until an Activity appears. An Activity that is not a
        // FragmentActivity gives null instead of a failed cast.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof FragmentActivity ? (FragmentActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
