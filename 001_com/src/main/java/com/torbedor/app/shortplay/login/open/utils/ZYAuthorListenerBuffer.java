package com.torbedor.app.shortplay.login.open.utils;

import com.torbedor.app.shortplay.login.open.callback.ZYAuthorListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds login/cancel listeners under the 8-hex token that travels between the screens in intent
 * extras. remove() hands the listener out once; a null or unknown token gives null.
 */
public class ZYAuthorListenerBuffer {

    private static final ConcurrentHashMap<String, ZYAuthorListener> LISTENERS = new ConcurrentHashMap<>();

    public static void add(String token, ZYAuthorListener listener) {
        if (token == null || listener == null) {
            return;
        }
        LISTENERS.put(token, listener);
    }

    public static ZYAuthorListener remove(String token) {
        if (token == null) {
            return null;
        }
        return LISTENERS.remove(token);
    }
}
