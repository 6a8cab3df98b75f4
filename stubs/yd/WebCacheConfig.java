// Stand-in for the WebView cache library's config (obfuscated yd): records the cache dirs, size, timeouts, cache type and extensions the app sets.
package yd;

import android.content.Context;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Settings are gathered by the nested Builder, whose setters each store one value and return the
 * builder, and build() copies every field into a new config. Both cache dirs default to
 * webview_cache under the app cache dir, and the cache type defaults to NORMAL.
 */
public class WebCacheConfig {

    final File webCacheDir;
    final File dynamicCacheDir;
    final long maxCacheSize;
    final long connectTimeout;
    final long readTimeout;
    final boolean debug;
    final CacheType cacheType;
    final CacheExtensionConfig extensionConfig;

    private WebCacheConfig(Builder b) {
        webCacheDir = b.webCacheDir;
        dynamicCacheDir = b.dynamicCacheDir;
        maxCacheSize = b.maxCacheSize;
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        debug = b.debug;
        cacheType = b.cacheType;
        extensionConfig = b.extensionConfig;
    }

    public static class Builder {
        private File webCacheDir;
        private File dynamicCacheDir;
        private long maxCacheSize;
        private long connectTimeout;
        private long readTimeout;
        private boolean debug;
        private CacheType cacheType = CacheType.NORMAL;
        private CacheExtensionConfig extensionConfig;

        public Builder(Context context) {
            webCacheDir = new File(context.getCacheDir(), "webview_cache");
            dynamicCacheDir = webCacheDir;
        }

        public Builder webCacheDir(File dir) {
            webCacheDir = dir;
            return this;
        }

        public Builder dynamicCacheDir(File dir) {
            dynamicCacheDir = dir;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public Builder connectTimeout(long seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder readTimeout(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder debug(boolean on) {
            debug = on;
            return this;
        }

        public Builder cacheType(CacheType type) {
            cacheType = type;
            return this;
        }

        public Builder cacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }

        public WebCacheConfig build() {
            return new WebCacheConfig(this);
        }
    }
}
