/*
 * Declares the bridge methods a page can call. Five take input plus a callback and return nothing;
 * the other three return a string or JSON object directly to the caller.
 */
package com.torbedor.base.web;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import w8.a;

public interface IJavascriptAction {

    @JavascriptInterface
    void login(Object data, a<Object> callback);

    @JavascriptInterface
    void replyBizProceedAfterPay(Object data, a<Object> callback);

    @JavascriptInterface
    void pay(Object data, final a<Object> callback);

    @JavascriptInterface
    void allowQuitBySwipeScreen(Object data, a<Object> callback);

    @JavascriptInterface
    void goBack(Object data, a<Object> callback);

    /**页面所需要的神策参数**/
    @JavascriptInterface
    String getSensorsData(Object data);
    /**页面所需要的原始参数**/
    @JavascriptInterface
    String getOriginPageInfo(Object obj);

    @JavascriptInterface
    JSONObject navigateTo(Object obj);
}
