/*
 * WebView client that adds nothing to its monitoring base class.
 */
package app.monitor;

import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;

public class MonitorWebViewClient extends WebViewMonitorWebViewClient {
}
