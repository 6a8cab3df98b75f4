/*
 * Keeps one mute flag across players: each new player receives it on ACTION_START_PLAYBACK, and
 * the bottom-end icon flips it and applies it to the current player. The icon first appears on
 * STATE_STARTED, and no code here hides it. The id, url and listener from setCallBackInfo are read
 * when each event arrives, so they apply to events after the call.
 */
package com.torbedor.shortplay.player.layer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.base.router.OnPlayStatusListener;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.event.PlayerEvent;

/**
 * For inline previews: starts each video muted, shows a sound toggle, and reports start, end and
 * errors of the playback to the caller's OnPlayStatusListener with its play id and url.
 */
public class PlayerMuteLayer extends BaseLayer {
    private int mPlayId;
    private String mUrl;
    private OnPlayStatusListener mListener;
    /**
     * Starts true, so a first playback is muted; later players of this layer inherit whatever the
     * user last chose.
     */
    private boolean mMuted = true;

    private final Dispatcher.EventListener mPlaybackListener = event -> {
        // Read once before the switch and possibly null; only the branch that touches the player
        // checks it.
        Player player = player();
        switch (event.code()) {
            case PlayerEvent.ACTION_START_PLAYBACK:
                if (player != null) player.setMuted(mMuted);
                break;
            case PlayerEvent.STATE_STARTED:
                show();
                // refreshIcon runs after show so the image matches mMuted. Until then the
                // ImageView has no image set.
                refreshIcon();
                if (mListener != null) mListener.onStart(mPlayId, mUrl);
                break;
            case PlayerEvent.STATE_COMPLETED:
                if (mListener != null) mListener.onComplete(mPlayId, mUrl);
                break;
            case PlayerEvent.ERROR:
                if (mListener != null) mListener.onError(mPlayId, mUrl);
                break;
        }
    };

    public void setCallBackInfo(int playId, String url, OnPlayStatusListener listener) {
        mPlayId = playId;
        mUrl = url;
        mListener = listener;
    }

    @Nullable
    @Override
    protected View createView(@NonNull ViewGroup parent) {
        ImageView icon = new ImageView(parent.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        icon.setLayoutParams(lp);
        icon.setOnClickListener(v -> {
            // The flag flips even with no player; the new value then reaches the next player on
            // ACTION_START_PLAYBACK.
            mMuted = !mMuted;
            Player player = player();
            if (player != null) player.setMuted(mMuted);
            refreshIcon();
            if (mListener != null) mListener.onNeedRefresh(mPlayId, mUrl);
        });
        return icon;
    }

    private void refreshIcon() {
        // getView may be null before the view is created; the instanceof test also covers that
        // case.
        if (getView() instanceof ImageView) {
            ((ImageView) getView()).setImageResource(mMuted ? R.drawable.icon_sound_off : R.drawable.icon_sound_on);
        }
    }

    @Override
    public String tag() {
        return "player_mute";
    }

    @Override
    protected Dispatcher.EventListener playbackListener() {
        return mPlaybackListener;
    }
}
