// Stand-in for the WebView cache library's file-extension config: k() adds an extension to the shared cached set, j() to this config's own.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {

    static final Set<String> shared = new HashSet<>();

    final Set<String> extensions = new HashSet<>();

    public static void k(String extension) {
        synchronized (shared) {
            shared.add(extension);
        }
    }

    public CacheExtensionConfig j(String extension) {
        extensions.add(extension);
        return this;
    }
}
