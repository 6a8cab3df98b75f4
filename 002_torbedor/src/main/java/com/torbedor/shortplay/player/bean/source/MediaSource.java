package com.torbedor.shortplay.player.bean.source;

import androidx.annotation.Nullable;

/**
 * What the player plays: a media id and the url of the stream. The duration is known when the
 * item list gave it; 0 means the player learns it from the stream.
 */
public class MediaSource {
    private final String mMediaId;
    private final String mUrl;
    private final String mCacheKey;
    private long mDuration;

    private MediaSource(String mediaId, String url, @Nullable String cacheKey) {
        mMediaId = mediaId;
        mUrl = url;
        mCacheKey = cacheKey;
    }

    /**
     * A source for a plain url. Without a cache key the url itself is the key.
     */
    public static MediaSource createUrlSource(String mediaId, String url, @Nullable String cacheKey) {
        return new MediaSource(mediaId, url, cacheKey);
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return mCacheKey != null ? mCacheKey : mUrl;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
