/*
 * Shows a centered play icon when the player reports a pause and hides it on start, stop, release
 * or completion. A tap asks the bound PlaybackController to start playback, which resumes a paused
 * player of the same source. The item given to setVideoItem decides, through isCanPlay, whether a
 * pause may show the icon at all.
 */
package com.torbedor.shortplay.player.layer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.player.controller.PlaybackController;

/**
 * A play icon while the current episode is paused; tapping it resumes.
 */
public class PauseLayer extends BaseLayer {
    private VideoItem mVideoItem;

    private final Dispatcher.EventListener mPlaybackListener = event -> {
        switch (event.code()) {
            case PlayerEvent.STATE_PAUSED:
                // With no item set the icon is shown. An item whose isCanPlay is false keeps it
                // hidden even while paused.
                if (mVideoItem == null || mVideoItem.isCanPlay()) show();
                break;
            case PlayerEvent.STATE_STARTED:
            case PlayerEvent.STATE_STOPPED:
            case PlayerEvent.STATE_RELEASED:
            case PlayerEvent.STATE_COMPLETED:
                dismiss();
                break;
        }
    };

    public void setVideoItem(VideoItem videoItem) {
        mVideoItem = videoItem;
        // A null or unplayable item hides an icon that may still be visible from an earlier pause.
        // A playable item leaves visibility unchanged until the next event.
        if (videoItem == null || !videoItem.isCanPlay()) {
            dismiss();
        }
    }

    @Nullable
    @Override
    protected View createView(@NonNull ViewGroup parent) {
        ImageView icon = new ImageView(parent.getContext());
        icon.setImageResource(R.drawable.icon_play_pause);
        icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        icon.setOnClickListener(v -> {
            // When controller() returns null the tap does nothing.
            PlaybackController controller = controller();
            if (controller != null) controller.startPlayback();
        });
        return icon;
    }

    @Override
    public String tag() {
        return "pause";
    }

    @Override
    protected Dispatcher.EventListener playbackListener() {
        return mPlaybackListener;
    }
}
