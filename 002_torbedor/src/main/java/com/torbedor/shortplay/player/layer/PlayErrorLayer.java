/*
 * Shows a centered white retry text on an ERROR event. It hides the text when a playback is
 * started or the player reports started. setVideoItem tracks the current episode so that switching
 * episodes clears an error left from the previous one, and a tap restarts playback through the
 * bound controller.
 */
package com.torbedor.shortplay.player.layer;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.player.controller.PlaybackController;

/**
 * The playback error notice; tapping it tries the episode again.
 */
public class PlayErrorLayer extends BaseLayer {
    private VideoItem mVideoItem;

    private final Dispatcher.EventListener mPlaybackListener = event -> {
        switch (event.code()) {
            case PlayerEvent.ERROR:
                show();
                break;
            case PlayerEvent.ACTION_START_PLAYBACK:
            case PlayerEvent.STATE_STARTED:
                dismiss();
                break;
        }
    };

    public void setVideoItem(VideoItem videoItem) {
        // Items are compared by reference. Setting the same item again keeps a visible error
        // notice, while any other item, null included, hides it.
        if (mVideoItem != videoItem) {
            dismiss();
        }
        mVideoItem = videoItem;
    }

    @Nullable
    @Override
    protected View createView(@NonNull ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setText(R.string.play_error_retry);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        text.setOnClickListener(v -> {
            PlaybackController controller = controller();
            if (controller != null) {
                // Stopping first releases the failed player. startPlayback then opens a fresh
                // player for the same source, instead of only calling start on the unreleased
                // player it would otherwise reuse.
                dismiss();
                controller.stopPlayback();
                controller.startPlayback();
            }
        });
        return text;
    }

    @Override
    public String tag() {
        return "play_error";
    }

    @Override
    protected Dispatcher.EventListener playbackListener() {
        return mPlaybackListener;
    }
}
