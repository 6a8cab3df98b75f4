package com.torbedor.network.net;

/**
 * Asked whether cached data read by HttpChannel may be used; false drops the cache entry.
 */
public interface OnHttpCacheAvailableListener {
    boolean isCacheAvailable(String data);
}
