package com.torbedor.shortplay.player.event;

/**
 * One playback or view event, identified by its code (see {@link PlayerEvent}). Events that carry
 * values are subclasses, read through {@link #cast(Class)}.
 */
public class Event {
    private final int mCode;
    private final Object mOwner;

    public Event(int code, Object owner) {
        mCode = code;
        mOwner = owner;
    }

    public int code() {
        return mCode;
    }

    /**
     * The player or controller that fired the event.
     */
    public Object owner() {
        return mOwner;
    }

    public <T extends Event> T cast(Class<T> clazz) {
        return clazz.cast(this);
    }
}
