/*
 * Hooks ACTION_START_PLAYBACK, which PlaybackController dispatches right after creating a player
 * and before setting its source, preparing and starting it, so these settings are in place before
 * the first frame.
 */
package com.torbedor.shortplay.player.layer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.event.PlayerEvent;

/**
 * Applies the playback settings to each new player: normal speed, no looping. Has no view.
 */
public class PlayerConfigLayer extends BaseLayer {
    private final Dispatcher.EventListener mPlaybackListener = event -> {
        // Only the start of a new player matches. Resuming a paused player dispatches
        // ACTION_RESUME_PLAYBACK and leaves the player's settings alone.
        if (event.code() == PlayerEvent.ACTION_START_PLAYBACK) {
            Player player = player();
            if (player != null) {
                player.setSpeed(1.0f);
                player.setLooping(false);
            }
        }
    };

    @Nullable
    @Override
    protected View createView(@NonNull ViewGroup parent) {
        // With a null view there is nothing to stack; attachLayerView skips layers whose view is
        // null.
        return null;
    }

    @Override
    public String tag() {
        return "player_config";
    }

    @Override
    protected Dispatcher.EventListener playbackListener() {
        return mPlaybackListener;
    }
}
