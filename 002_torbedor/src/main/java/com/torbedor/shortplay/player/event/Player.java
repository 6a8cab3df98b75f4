package com.torbedor.shortplay.player.event;

import android.view.Surface;

import com.torbedor.shortplay.player.bean.source.MediaSource;

/**
 * A media player as the layers see it. State changes and information are fired as events to the
 * listeners added (codes in {@link PlayerEvent}).
 */
public interface Player {

    void addPlayerListener(Dispatcher.EventListener listener);

    void removePlayerListener(Dispatcher.EventListener listener);

    void setDataSource(MediaSource source);

    MediaSource getDataSource();

    void setSurface(Surface surface);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long position);

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();

    boolean isInPlaybackState();

    boolean isPlaying();

    boolean isPaused();

    boolean isCompleted();

    boolean isReleased();

    boolean isLooping();

    void setLooping(boolean looping);

    boolean isMuted();

    void setMuted(boolean muted);

    float getSpeed();

    void setSpeed(float speed);
}
