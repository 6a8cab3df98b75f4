// Stand-in for the ByteDance APM WebChromeClient: logs the page title as it arrives.
package com.bytedance.android.monitor.webview;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewMonitorWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Log.v("WebViewMonitor", "title " + title);
    }
}
