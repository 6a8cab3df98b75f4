// Stand-in for the ByteDance APM WebView monitor: records when each WebView starts loading a URL, for the monitor clients' timing log.
package com.bytedance.android.monitor.webview;

import android.os.SystemClock;
import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

public class WebViewMonitorHelper {

    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    private final Map<WebView, Long> loadStarts = new WeakHashMap<>();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void onLoadUrl(WebView webView, String url) {
        loadStarts.put(webView, SystemClock.uptimeMillis());
    }

    /** Milliseconds since the view's last onLoadUrl, or -1. */
    synchronized long sinceLoad(WebView webView) {
        Long start = loadStarts.get(webView);
        return start == null ? -1 : SystemClock.uptimeMillis() - start;
    }
}
