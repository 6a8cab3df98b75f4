/*
 * Bridge object exposed to H5 pages, with one @JavascriptInterface method per page request. The
 * methods that take a callback reply through callback.complete, while the others return a string
 * or JSON object directly. Sensor and page data come from H5SensorUtil, and back and navigation
 * requests act on the top activity in ActivityStack.
 */
package com.torbedor.base.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import w8.a;

public class H5JavascriptAction extends BaseJavascriptAction implements IJavascriptAction {

    @JavascriptInterface
    @Override
    public void login(Object data, final a<Object> callback) {
        // Replies from a new thread with a fixed response: code 0, message "login info", and the
        // string "null" as data.
        new Thread(() -> {
            callback.complete(new WebCommonResponse(0, "login info", "null").toJson());
        }).start();

    }

    @JavascriptInterface
    @Override
    public void replyBizProceedAfterPay(Object data, a<Object> callback) {
    }

    @JavascriptInterface
    @Override
    public void pay(Object data, a<Object> callback) {
        // Completes immediately with an empty string.
        LOG.D("test", "asyncPay");
        callback.complete("");
    }

    @JavascriptInterface
    @Override
    public void allowQuitBySwipeScreen(Object data, a<Object> callback) {

        // Expects data to be a JSON object string. Null input returns at once, and parse errors,
        // non-object values or a missing isenable key are caught and end the call.
        if (data == null) {
            return;
        }
        try {
            JSONTokener jsonParser = new JSONTokener((String) data);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            jsonObject.getString("isenable");
        } catch (Exception e) {
            return;
        }

    }

    @JavascriptInterface
    @Override
    public void goBack(Object data, a<Object> callback) {
        // Acts on whichever activity is on top of the stack; activities that are not web
        // activities are left alone.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof BaseWebActivity) {
            ((BaseWebActivity) activity).goBackIfNeed();
        }
    }

    @JavascriptInterface
    @Override
    public String getSensorsData(Object data) {
        return H5SensorUtil.getSensorsData();
    }

    @JavascriptInterface
    @Override
    public String getOriginPageInfo(Object obj) {
        return H5SensorUtil.zyOriginPageInfo();
    }

    @JavascriptInterface
    @Override
    public JSONObject navigateTo(Object obj) {

        try {
            // Opens an http or https URL in a new H5Activity with an empty title, showing the
            // header unless styles.hideNav is true. For example, a url with styles
            // {"hideNav":true} opens with the header hidden, and a missing url becomes "", which
            // opens nothing. Malformed JSON is ignored.
            JSONObject item = new JSONObject(obj.toString());
            String url = item.optString("url");
            JSONObject styles = item.optJSONObject("styles");
            boolean hideNav = false;
            if(styles != null){
                hideNav = styles.optBoolean("hideNav",false);
            }
            if (url.startsWith("https") || url.startsWith("http")) {
                H5Activity.startToH5(ActivityStack.getInstance().getTopActivity(),url,"",!hideNav);
            }
        } catch (JSONException e) {

        }
        // The same code-0 response is returned whether or not a page opened.
        JSONObject jsonObject = new WebCommonResponse(0, "", "").toJson();
        return jsonObject;
    }

}
