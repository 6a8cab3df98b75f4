/*
 * Chrome client that adds nothing to the monitoring base class; its title override only forwards
 * to super.
 */
package com.torbedor.base.web;

import android.webkit.WebView;

import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;

public class ApmWebViewMonitorWebChromeClient extends WebViewMonitorWebChromeClient {
    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
    }
}
