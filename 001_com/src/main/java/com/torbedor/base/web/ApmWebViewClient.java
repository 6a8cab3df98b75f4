package com.torbedor.base.web;

import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;

/**
 * 接入apm监控
 */
public class ApmWebViewClient extends WebViewMonitorWebViewClient {

}
