// Stand-in for the analytics SDK config: the server URL events go to and the queueing/upload options the app sets.
package com.torbedor.analytics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SAConfigOptions {

    final String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;
    boolean javaScriptBridge;
    int flushBulkSize = 100;
    int flushIntervalMs = 15000;
    long maxCacheSize = 32L * 1024 * 1024;
    boolean collectAndroidId;
    boolean trackScreenOrientation;
    final Set<String> blockEvents = new HashSet<>();

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int type) {
        autoTrackEventType = type;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        javaScriptBridge = enable;
        return this;
    }

    /** Events queued before an upload starts on its own. */
    public SAConfigOptions setFlushBulkSize(int size) {
        flushBulkSize = size;
        return this;
    }

    /** Events with these names are dropped. */
    public SAConfigOptions setBlockEvents(List<String> events) {
        blockEvents.clear();
        if (events != null) {
            blockEvents.addAll(events);
        }
        return this;
    }

    /** Milliseconds between timed uploads. */
    public SAConfigOptions setFlushInterval(int intervalMs) {
        flushIntervalMs = intervalMs;
        return this;
    }

    /** Bytes of queued events kept; beyond it the oldest are dropped. */
    public SAConfigOptions setMaxCacheSize(long bytes) {
        maxCacheSize = bytes;
        return this;
    }

    public SAConfigOptions enableCollectAndroidId(boolean enable) {
        collectAndroidId = enable;
        return this;
    }

    public SAConfigOptions enableTrackScreenOrientation(boolean enable) {
        trackScreenOrientation = enable;
        return this;
    }
}
