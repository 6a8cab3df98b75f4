// Stand-in for the WebView cache library's entry point (obfuscated yd.h): keeps the config it is given; caching itself is left to the WebView engine.
package yd;

public class h {

    private static final h INSTANCE = new h();

    private volatile WebCacheConfig config;

    public static h getInstance() {
        return INSTANCE;
    }

    public void init(WebCacheConfig.Builder builder) {
        config = builder.build();
    }
}
