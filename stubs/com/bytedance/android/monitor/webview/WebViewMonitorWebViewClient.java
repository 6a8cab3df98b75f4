// Stand-in for the ByteDance APM WebView client: logs how long each page took from onLoadUrl to page finished.
package com.bytedance.android.monitor.webview;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMonitorWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.v("WebViewMonitor", url + " loaded in " + WebViewMonitorHelper.getInstance().sinceLoad(view) + " ms");
    }
}
