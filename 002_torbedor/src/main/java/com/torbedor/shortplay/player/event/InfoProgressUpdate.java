package com.torbedor.shortplay.player.event;

/**
 * Code 3012: the playback position and the duration, in milliseconds.
 */
public class InfoProgressUpdate extends Event {
    public final long currentPosition;
    public final long duration;

    public InfoProgressUpdate(Object owner, long currentPosition, long duration) {
        super(PlayerEvent.INFO_PROGRESS_UPDATE, owner);
        this.currentPosition = currentPosition;
        this.duration = duration;
    }
}
