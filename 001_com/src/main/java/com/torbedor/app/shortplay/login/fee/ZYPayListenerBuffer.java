/*
 * Static, thread-safe map from token to ZYPayListener; get leaves the entry in place, remove takes
 * it out, and a null token makes both return null.
 */
package com.torbedor.app.shortplay.login.fee;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds pay listeners under the token that ZYPayUtil passes to H5PayActivity.
 */
public class ZYPayListenerBuffer {

    private static final ConcurrentHashMap<String, ZYPayListener> LISTENERS = new ConcurrentHashMap<>();

    public static void add(String token, ZYPayListener listener) {
        if (token == null || listener == null) {
            return;
        }
        LISTENERS.put(token, listener);
    }

    public static ZYPayListener get(String token) {
        return token == null ? null : LISTENERS.get(token);
    }

    public static ZYPayListener remove(String token) {
        return token == null ? null : LISTENERS.remove(token);
    }

    /**
     * Drops the listeners of every token at once, not just one page's.
     */
    public static void clear() {
        LISTENERS.clear();
    }
}
