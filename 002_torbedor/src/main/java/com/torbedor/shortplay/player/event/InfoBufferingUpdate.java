package com.torbedor.shortplay.player.event;

/**
 * Code 3009: the share of the media buffered so far, 0 to 100.
 */
public class InfoBufferingUpdate extends Event {
    public final int percent;

    public InfoBufferingUpdate(Object owner, int percent) {
        super(PlayerEvent.INFO_BUFFERING_UPDATE, owner);
        this.percent = percent;
    }
}
