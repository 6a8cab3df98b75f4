package com.torbedor.shortplay.player.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event to every listener added, in the order they were added. A listener may remove
 * itself while an event is being dispatched.
 */
public class Dispatcher {

    public interface EventListener {
        void onEvent(Event event);
    }

    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

    public void addEventListener(EventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeEventListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void removeAllEventListener() {
        mListeners.clear();
    }

    public void obtain(int code, Object owner) {
        dispatchEvent(new Event(code, owner));
    }

    public void dispatchEvent(Event event) {
        for (EventListener listener : mListeners) {
            listener.onEvent(event);
        }
    }
}
