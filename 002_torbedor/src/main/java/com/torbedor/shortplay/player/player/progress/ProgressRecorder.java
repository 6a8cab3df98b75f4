/*
 * Keeps the last playback position for each URL in a process-wide static map, where -1 means no
 * position is known; negative positions are never stored, and null URLs are ignored by lookups and
 * removals.
 */
package com.torbedor.shortplay.player.player.progress;

import java.util.HashMap;
import java.util.Map;

public class ProgressRecorder {

    private static final Map<String, Long> map = new HashMap<>();

    public static void recordProgress(String url, long position) {
        if (position < 0) {
            return;
        }
        map.put(url, position);
    }

    public static long getProgress(String url) {
        if (url == null) {
            return -1;
        }
        Long it = map.get(url);
        if (it == null) {
            return -1;
        }
        return it;
    }

    public static void removeProgress(String url) {
        if (url == null) {
            return;
        }
        map.remove(url);
    }

}
