// Stand-in for the WebView cache library: how pages use the cache (forced or normal).
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL,
    FORCE
}
