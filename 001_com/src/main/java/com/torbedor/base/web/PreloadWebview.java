package com.torbedor.base.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torbedor.utils.ZYUrlParamUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page ahead of time in a WebView kept under a tag, so its files are in the cache when
 * the page is opened.
 */
public class PreloadWebview {

    public enum PreloadTag {
        WELFARE("welfare");

        public final String value;

        PreloadTag(String value) {
            this.value = value;
        }
    }

    public static final Map<String, BaseWebView> webViews = new HashMap<>();
    public static final Map<String, String> urls = new HashMap<>();

    /**
     * Runs on the main thread. The page loads with the user's cookie; a tag that already holds
     * this url is left as it is, another url replaces the page under the tag.
     */
    public static void preload(Context context, String url, String tag) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tag) || url.equals(urls.get(tag))) {
            return;
        }
        BaseWebView webView = webViews.get(tag);
        if (webView == null) {
            webView = new BaseWebView(context.getApplicationContext());
            webViews.put(tag, webView);
        }
        urls.put(tag, url);
        // The same user cookie BaseWebActivity.setCook gives an opened page.
        CookieManager.getInstance().setCookie(url, "_zypps=" + URLEncoder.encode(ZYUrlParamUtil.getAllUrlParam()));
        webView.loadUrl(url);
    }
}
