/*
 * Shows an overlay inflated from play_shadow_layer when playback pauses or renders its first
 * frame. It listens for these events only while a PlaybackController is bound, adding its listener
 * on bind and removing it on unbind.
 */
package com.torbedor.shortplay.player.layer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.player.controller.PlaybackController;

public class PlayShadowLayer extends BaseLayer {
    private final Dispatcher.EventListener mPlaybackListener = event -> {
        // Only these two codes show the shadow; every other event code leaves its visibility
        // unchanged.
        switch (event.code()) {
            case PlayerEvent.ACTION_PAUSE_PLAYBACK:
            // INFO_FIRST_FRAME hides the cover layer but shows this shadow.
            case PlayerEvent.INFO_FIRST_FRAME:
                show();
                break;
        }
    };
    
    @Override
    @Nullable
    protected View createView(@NonNull ViewGroup container) {
        // Passing the container with attachToRoot false gives the view layout parameters from the
        // container without adding it as a child here.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.play_shadow_layer, container, false);
    }
    
    @Override
    public String tag() {
        return "play_shadow";
    }
    
    @Override
    protected void onBindPlaybackController(@NonNull PlaybackController controller) {
        controller.addPlaybackListener(this.mPlaybackListener);
    }
    
    @Override
    protected void onUnbindPlaybackController(@NonNull PlaybackController controller) {
        controller.removePlaybackListener(this.mPlaybackListener);
    }
}
