package com.torbedor.network.net.httpCache;

/**
 * UI-side callback reporting the URL, cache path, result kind, payload and whether it came from
 * cache or network.
 */
public interface UIHttpCacheEventListener {
    public enum From {
        Cache,
        Net
    }

    void onUIHttpEvent(String requestURL,String cachePath, HttpCacheResponseType resultType, Object extra, From from);
}
