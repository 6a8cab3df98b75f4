/*
 * Shows a white speed notice near the top centre while the VideoView reports a long-press
 * speed-up. It hides the notice when the press ends or the player pauses, stops or completes.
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
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.ui.view.VideoView;

/**
 * The "2x" notice while a long press plays the video at double speed.
 */
public class PlaySpeedUpLayer extends BaseLayer {
    /**
     * The long-press codes are VideoView's own, so this listener gets view gesture events through
     * the same dispatcher as player events.
     */
    private final Dispatcher.EventListener mPlaybackListener = event -> {
        switch (event.code()) {
            case VideoView.ACTION_LONG_PRESS_SPEED_START:
                show();
                break;
            case VideoView.ACTION_LONG_PRESS_SPEED_STOP:
            case PlayerEvent.STATE_PAUSED:
            case PlayerEvent.STATE_STOPPED:
            case PlayerEvent.STATE_COMPLETED:
                dismiss();
                break;
        }
    };

    @Nullable
    @Override
    protected View createView(@NonNull ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setText(R.string.play_speed_up);
        text.setTextColor(Color.WHITE);
        // TOP with CENTER_HORIZONTAL anchors the text at the top middle of the host frame. The
        // player_speed_up_top margin moves it down from the edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = parent.getResources().getDimensionPixelSize(R.dimen.player_speed_up_top);
        text.setLayoutParams(lp);
        return text;
    }

    @Override
    public String tag() {
        return "speed_up";
    }

    @Override
    protected Dispatcher.EventListener playbackListener() {
        return mPlaybackListener;
    }
}
