/*
 * Toggles a centered progress spinner from the events of the listener it returns from
 * playbackListener. A new playback shows it, and the first frame, a full buffer, a pause, stop,
 * release, completion or error hides it. Other event codes leave it as it is.
 */
package com.torbedor.shortplay.player.layer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.PlayerEvent;

/**
 * A spinner from the start of playback until the first frame, and while buffering is below 100 %.
 */
public class LoadingLayer extends BaseLayer {
    /**
     * Only ACTION_START_PLAYBACK shows the spinner. A buffering update below 100 percent never
     * shows it again, so a stall after the first frame leaves it hidden until a new playback
     * starts.
     */
    private final Dispatcher.EventListener mPlaybackListener = event -> {
        switch (event.code()) {
            case PlayerEvent.ACTION_START_PLAYBACK:
                show();
                break;
            case PlayerEvent.INFO_BUFFERING_UPDATE: {
                // The cast assumes an event with this code is an InfoBufferingUpdate; for example,
                // percent 100 dismisses the spinner and 37 leaves it as it is.
                int percent = event.cast(com.torbedor.shortplay.player.event.InfoBufferingUpdate.class).percent;
                if (percent >= 100) dismiss();
                break;
            }
            case PlayerEvent.INFO_FIRST_FRAME:
            case PlayerEvent.STATE_PAUSED:
            case PlayerEvent.STATE_STOPPED:
            case PlayerEvent.STATE_RELEASED:
            case PlayerEvent.STATE_COMPLETED:
            case PlayerEvent.ERROR:
                dismiss();
                break;
        }
    };

    @Nullable
    @Override
    protected View createView(@NonNull ViewGroup parent) {
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        // WRAP_CONTENT with CENTER keeps the spinner at its natural size in the middle of the host
        // frame. Without these params, VideoLayerHost would stretch it with MATCH_PARENT.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar.setLayoutParams(lp);
        return progressBar;
    }

    @Override
    public String tag() {
        return "loading";
    }

    @Override
    protected Dispatcher.EventListener playbackListener() {
        return mPlaybackListener;
    }
}
