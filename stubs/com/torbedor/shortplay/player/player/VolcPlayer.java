// Stand-in for the Volcengine VOD player engine: decodes and renders nothing, but keeps the source, state, position (advancing with the clock while playing), duration and speed, and fires the player events.
package com.torbedor.shortplay.player.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.Event;
import com.torbedor.shortplay.player.event.InfoBufferingUpdate;
import com.torbedor.shortplay.player.event.InfoProgressUpdate;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.event.PlayerEvent;

import java.util.ArrayList;
import java.util.List;

public class VolcPlayer implements Player {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_RELEASED = 7;
    private static final int STATE_ERROR = 8;
    private static final long PROGRESS_INTERVAL_MS = 500L;

    /** Players prepared ahead of use and not started yet. */
    private static final List<VolcPlayer> sPreRenderPlayers = new ArrayList<>();

    private final Dispatcher mDispatcher = new Dispatcher();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaSource mSource;
    private int mState = STATE_IDLE;
    private boolean mStartWhenPrepared;
    private boolean mFirstFrameShown;
    private long mPositionBase;
    private long mClockBase;
    private float mSpeed = 1.0f;
    private boolean mLooping;
    private boolean mMuted;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_STARTED) {
                return;
            }
            long duration = getDuration();
            long position = getCurrentPosition();
            if (duration > 0 && position >= duration) {
                onReachEnd();
                return;
            }
            fire(new InfoProgressUpdate(VolcPlayer.this, position, duration));
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public VolcPlayer(Context context) {
    }

    /**
     * Releases the players prepared for the next pages and never started.
     */
    public static void releasePreReRenderEngines() {
        List<VolcPlayer> players = new ArrayList<>(sPreRenderPlayers);
        sPreRenderPlayers.clear();
        for (VolcPlayer player : players) {
            player.release();
        }
    }

    private void fire(Event event) {
        mDispatcher.dispatchEvent(event);
    }

    private void fire(int code) {
        fire(new Event(code, this));
    }

    @Override
    public void addPlayerListener(Dispatcher.EventListener listener) {
        mDispatcher.addEventListener(listener);
    }

    @Override
    public void removePlayerListener(Dispatcher.EventListener listener) {
        mDispatcher.removeEventListener(listener);
    }

    @Override
    public void setDataSource(MediaSource source) {
        mSource = source;
    }

    @Override
    public MediaSource getDataSource() {
        return mSource;
    }

    /**
     * The surface argument is dropped in this stub, whereas the Volcengine engine draws its video
     * frames onto the surface it is given.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * Prepares on the next turn of the main loop. A source without a url fails with 20001.
     */
    @Override
    public void prepare() {
        if (mState != STATE_IDLE && mState != STATE_STOPPED) {
            return;
        }
        mState = STATE_PREPARING;
        sPreRenderPlayers.add(this);
        // Preparing here loads nothing from the url: it only checks that one is set, then reports
        // prepared and 100% buffered at once, while the real engine fetches the media before it
        // reports prepared.
        mHandler.post(() -> {
            if (mState != STATE_PREPARING) {
                return;
            }
            if (mSource == null || TextUtils.isEmpty(mSource.getUrl())) {
                mState = STATE_ERROR;
                sPreRenderPlayers.remove(this);
                fire(PlayerEvent.ERROR);
                return;
            }
            mState = STATE_PREPARED;
            mPositionBase = 0;
            fire(PlayerEvent.STATE_PREPARED);
            fire(new InfoBufferingUpdate(this, 100));
            if (mStartWhenPrepared) {
                start();
            }
        });
    }

    @Override
    public void start() {
        switch (mState) {
            case STATE_PREPARING:
                mStartWhenPrepared = true;
                return;
            case STATE_COMPLETED:
                mPositionBase = 0;
                // fall through
            case STATE_PREPARED:
            case STATE_PAUSED:
                sPreRenderPlayers.remove(this);
                mState = STATE_STARTED;
                mClockBase = SystemClock.elapsedRealtime();
                fire(PlayerEvent.STATE_STARTED);
                if (!mFirstFrameShown) {
                    mFirstFrameShown = true;
                    fire(PlayerEvent.INFO_FIRST_FRAME);
                }
                mHandler.removeCallbacks(mProgressTask);
                mHandler.post(mProgressTask);
                return;
            default:
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PREPARING) {
            mStartWhenPrepared = false;
            return;
        }
        if (mState != STATE_STARTED) {
            return;
        }
        mPositionBase = getCurrentPosition();
        mState = STATE_PAUSED;
        mHandler.removeCallbacks(mProgressTask);
        fire(PlayerEvent.STATE_PAUSED);
    }

    @Override
    public void stop() {
        if (mState == STATE_IDLE || mState == STATE_STOPPED || mState == STATE_RELEASED) {
            return;
        }
        mPositionBase = getCurrentPosition();
        mState = STATE_STOPPED;
        mStartWhenPrepared = false;
        mHandler.removeCallbacks(mProgressTask);
        sPreRenderPlayers.remove(this);
        fire(PlayerEvent.STATE_STOPPED);
    }

    @Override
    public void release() {
        if (mState == STATE_RELEASED) {
            return;
        }
        mState = STATE_RELEASED;
        mHandler.removeCallbacksAndMessages(null);
        sPreRenderPlayers.remove(this);
        fire(PlayerEvent.STATE_RELEASED);
    }

    private void onReachEnd() {
        if (mLooping) {
            mPositionBase = 0;
            mClockBase = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
            return;
        }
        mPositionBase = getDuration();
        mState = STATE_COMPLETED;
        fire(new InfoProgressUpdate(this, mPositionBase, getDuration()));
        fire(PlayerEvent.STATE_COMPLETED);
    }

    @Override
    public void seekTo(long position) {
        long duration = getDuration();
        long target = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        mPositionBase = target;
        mClockBase = SystemClock.elapsedRealtime();
        if (mState == STATE_COMPLETED && target < duration) {
            mState = STATE_PAUSED;
        }
    }

    @Override
    public long getDuration() {
        // The duration is read from the source here, not measured from the media as the real
        // engine does, so a source that gives 0 leaves the position uncapped and the progress task
        // never reaches the end.
        return mSource == null ? 0 : mSource.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (mState != STATE_STARTED) {
            return mPositionBase;
        }
        // The position is derived from the clock instead of decoded frames: a base of 2000 ms,
        // 1500 ms elapsed and speed 2.0 give 2000 + 3000 = 5000 ms, capped at the duration.
        long position = mPositionBase + (long) ((SystemClock.elapsedRealtime() - mClockBase) * mSpeed);
        long duration = getDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public int getBufferedPercentage() {
        return mState >= STATE_PREPARED && mState <= STATE_COMPLETED ? 100 : 0;
    }

    @Override
    public boolean isInPlaybackState() {
        return mState >= STATE_PREPARED && mState <= STATE_COMPLETED;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    @Override
    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return mState == STATE_COMPLETED;
    }

    @Override
    public boolean isReleased() {
        return mState == STATE_RELEASED;
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public boolean isMuted() {
        return mMuted;
    }

    @Override
    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (mState == STATE_STARTED) {
            mPositionBase = getCurrentPosition();
            mClockBase = SystemClock.elapsedRealtime();
        }
        mSpeed = speed;
    }
}
