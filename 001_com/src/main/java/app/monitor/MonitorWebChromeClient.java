/*
 * Chrome client that gets WebView monitoring from its base class; the title override only
 * delegates to it.
 */
package app.monitor;

import android.webkit.WebView;

import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;

public class MonitorWebChromeClient extends WebViewMonitorWebChromeClient {
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
