package com.torbedor.shortplay.player.utils;

import com.torbedor.utils.LOG;

/**
 * Timing log: which object spent how long in which method.
 */
public class L {
    public static final String TAG = "PlayerTiming";

    public static void i(Object owner, String method, long costMs) {
        String name = owner == null ? "null" : owner.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(owner));
        LOG.I(TAG, name + "#" + method + " cost " + costMs + "ms");
    }
}
