/*
 * Owns the ordered layer list and the FrameLayout their views live in, and relays controller
 * binding and data source changes to every layer. attachToVideoView puts that frame inside a
 * VideoView and registers the host there. addLayer binds a layer to the host, and to the view's
 * controller at once if one exists. The package-private attachLayerView keeps the frame's child
 * order matching the list order even when views arrive out of order.
 */
package com.torbedor.shortplay.player.layer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.player.controller.PlaybackController;
import com.torbedor.shortplay.player.ui.view.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the layers of one VideoView, in the order they were added, and stacks their views in that
 * order in a full-size frame over the display view.
 */
public class VideoLayerHost {
    /**
     * List order is drawing order: a layer with a later index draws above earlier ones.
     */
    private final List<BaseLayer> mLayers = new ArrayList<>();
    private final FrameLayout mHostView;
    private VideoView mVideoView;

    public VideoLayerHost(Context context) {
        mHostView = new FrameLayout(context);
    }

    public void addLayer(BaseLayer layer) {
        // A null or already added layer is ignored, so adding twice neither duplicates nor rebinds
        // it.
        if (layer == null || mLayers.contains(layer)) {
            return;
        }
        mLayers.add(layer);
        layer.bindLayerHost(this);
        // If the view has no controller yet, the layer is bound later through
        // onBindPlaybackController.
        if (mVideoView != null && mVideoView.getController() != null) {
            layer.bindController(mVideoView.getController());
        }
    }

    public void removeLayer(BaseLayer layer) {
        // Only a layer that was in the list is torn down, in the reverse order of addLayer:
        // dismissed, unbound from the current controller, then detached from the host.
        if (mLayers.remove(layer)) {
            layer.dismiss();
            if (mVideoView != null && mVideoView.getController() != null) {
                layer.unbindController(mVideoView.getController());
            }
            layer.bindLayerHost(null);
        }
    }

    /**
     * Adds the layer frame on top of videoView and makes this host the view's host.
     */
    public void attachToVideoView(VideoView videoView) {
        // Attaching to the same view returns early. A second addView of a frame that already has a
        // parent would throw.
        if (mVideoView == videoView) {
            return;
        }
        if (mVideoView != null) {
            // The frame moves: it is removed from the old view before being added to the new one,
            // and null only detaches it.
            mVideoView.removeView(mHostView);
        }
        mVideoView = videoView;
        if (videoView != null) {
            videoView.addView(mHostView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setLayerHost(this);
        }
    }

    @Nullable
    public VideoView videoView() {
        return mVideoView;
    }

    public ViewGroup hostView() {
        return mHostView;
    }

    public int layerSize() {
        return mLayers.size();
    }

    public int indexOfLayer(BaseLayer layer) {
        return mLayers.indexOf(layer);
    }

    public BaseLayer findLayer(String tag) {
        for (BaseLayer layer : mLayers) {
            // The first layer with an equal tag wins; a null tag matches nothing.
            if (tag != null && tag.equals(layer.tag())) {
                return layer;
            }
        }
        return null;
    }

    /**
     * The first layer that is an instance of clazz, or null.
     */
    @Nullable
    public <T> T findLayer(Class<T> clazz) {
        for (BaseLayer layer : mLayers) {
            if (clazz.isInstance(layer)) {
                return clazz.cast(layer);
            }
        }
        return null;
    }

    public void onBindPlaybackController(PlaybackController controller) {
        // Iterating a copy lets a layer's callback add or remove layers without a
        // ConcurrentModificationException.
        for (BaseLayer layer : new ArrayList<>(mLayers)) {
            layer.bindController(controller);
        }
    }

    public void onUnbindPlaybackController(PlaybackController controller) {
        for (BaseLayer layer : new ArrayList<>(mLayers)) {
            layer.unbindController(controller);
        }
    }

    public void onVideoViewBindDataSource(MediaSource source) {
        for (BaseLayer layer : new ArrayList<>(mLayers)) {
            layer.onVideoViewBindDataSource(source);
        }
    }

    /**
     * Inserts a layer's view below the views of the layers added after it.
     */
    void attachLayerView(BaseLayer layer) {
        // A layer without a view, or whose view is already in this frame, is left alone, so
        // repeated calls never add a view twice.
        if (layer.getView() == null || layer.getView().getParent() == mHostView) {
            return;
        }
        // Example: with the list A, B, C and only the views of A and C in the frame, B (index 1)
        // stops at C's view (index 2) and goes just below it. Untagged views never stop the loop,
        // and if no later layer is found the view goes on top.
        int myIndex = mLayers.indexOf(layer);
        int insertAt = mHostView.getChildCount();
        for (int i = 0; i < mHostView.getChildCount(); i++) {
            Object tag = mHostView.getChildAt(i).getTag(BaseLayer.VIEW_TAG_LAYER);
            if (tag instanceof BaseLayer && mLayers.indexOf(tag) > myIndex) {
                insertAt = i;
                break;
            }
        }
        ViewGroup.LayoutParams lp = layer.getView().getLayoutParams();
        // Layers keep params they set themselves, such as a centered WRAP_CONTENT icon; views
        // without params fill the frame.
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mHostView.addView(layer.getView(), insertAt, lp);
    }
}
