package com.torbedor.shortplay.player.player.controller;

import androidx.annotation.Nullable;

import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.Event;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.player.VolcPlayer;
import com.torbedor.shortplay.player.ui.view.VideoView;

/**
 * Joins one VideoView and one Player. The player is created on the first startPlayback for the
 * view's data source and released on stopPlayback. Events of the player, of this controller and
 * of the view go to the playback listeners (the layers).
 */
public class PlaybackController {
    private final Dispatcher mDispatcher = new Dispatcher();
    private VideoView mVideoView;
    private Player mPlayer;

    private final Dispatcher.EventListener mPlayerListener = new Dispatcher.EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event.owner() == mPlayer) {
                mDispatcher.dispatchEvent(event);
            }
        }
    };

    /**
     * Binds videoView, first unbinding the view bound before. Binding the view already bound
     * changes nothing.
     */
    public void bind(VideoView videoView) {
        if (videoView == mVideoView) {
            return;
        }
        if (mVideoView != null) {
            unbind();
        }
        mVideoView = videoView;
        if (videoView != null) {
            videoView.bindController(this);
            mDispatcher.obtain(PlayerEvent.VIEW_BIND_CONTROLLER, this);
        }
    }

    /**
     * Stops playback and lets the view go.
     */
    public void unbind() {
        if (mVideoView == null) {
            return;
        }
        stopPlayback();
        VideoView videoView = mVideoView;
        mDispatcher.obtain(PlayerEvent.VIEW_UNBIND_CONTROLLER, this);
        mVideoView = null;
        videoView.unbindController(this);
    }

    @Nullable
    public VideoView videoView() {
        return mVideoView;
    }

    @Nullable
    public Player player() {
        return mPlayer;
    }

    public void addPlaybackListener(Dispatcher.EventListener listener) {
        mDispatcher.addEventListener(listener);
    }

    public void removePlaybackListener(Dispatcher.EventListener listener) {
        mDispatcher.removeEventListener(listener);
    }

    /**
     * Hands an event of the view (a gesture) to the playback listeners.
     */
    public void dispatchEvent(Event event) {
        mDispatcher.dispatchEvent(event);
    }

    /**
     * Starts the bound view's source: resumes a paused or completed player of the same source,
     * otherwise opens a new player. Does nothing without a view or a source.
     */
    public void startPlayback() {
        if (mVideoView == null) {
            return;
        }
        MediaSource source = mVideoView.getDataSource();
        if (source == null) {
            return;
        }
        if (mPlayer != null && !mPlayer.isReleased() && mPlayer.getDataSource() == source) {
            if (mPlayer.isPaused() || mPlayer.isCompleted()) {
                mDispatcher.obtain(PlayerEvent.ACTION_RESUME_PLAYBACK, this);
                mPlayer.start();
            } else if (!mPlayer.isPlaying()) {
                mPlayer.start();
            }
            return;
        }
        if (mPlayer != null) {
            releasePlayer();
        }
        mPlayer = new VolcPlayer(mVideoView.getContext());
        mPlayer.addPlayerListener(mPlayerListener);
        mDispatcher.obtain(PlayerEvent.ACTION_START_PLAYBACK, this);
        mPlayer.setDataSource(source);
        mPlayer.prepare();
        mPlayer.start();
    }

    public void pausePlayback() {
        if (mPlayer == null || mPlayer.isReleased()) {
            return;
        }
        mDispatcher.obtain(PlayerEvent.ACTION_PAUSE_PLAYBACK, this);
        mPlayer.pause();
    }

    public void stopPlayback() {
        if (mPlayer == null) {
            return;
        }
        mDispatcher.obtain(PlayerEvent.ACTION_STOP_PLAYBACK, this);
        releasePlayer();
    }

    private void releasePlayer() {
        Player player = mPlayer;
        player.stop();
        player.release();
        player.removePlayerListener(mPlayerListener);
        mPlayer = null;
        mDispatcher.obtain(PlayerEvent.ACTION_RELEASE_PLAYBACK, this);
    }
}
