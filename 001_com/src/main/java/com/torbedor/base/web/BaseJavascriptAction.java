/*
 * Exposes to page JavaScript a call that turns a JSON request into signed request headers. The
 * argument's path, body and urlParams fields are read with org.json. The urlParams object is
 * flattened into a string map. The three parts then go to ZYUrlParamUtil.getSignHeaderImp, and its
 * result is serialized with fastjson and wrapped in a WebCommonResponse JSON string.
 */
package com.torbedor.base.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BaseJavascriptAction {
    private static final String TAG = "ZYPayUtil";

    /**
     * Returns code 0 with the header JSON as data on success, and code -1 with a message when data
     * is null or is not parseable JSON. optString gives an empty string for a missing field, so a
     * request like {"path":"/a"} still signs, with an empty body and no URL parameters.
     */
    @JavascriptInterface
    public Object getSignHeader(Object data) {
        String path = "";
        String body = "";
        String urlParams = "";
        if (data == null) {
            return new WebCommonResponse(-1, "", "getSignHeader参数为空").toJson();
        }

        LOG.E(TAG, "BaseJavascriptAction#getSignHeader()#params:" + data);
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            path = jsonObject.optString("path");
            body = jsonObject.optString("body");
            urlParams = jsonObject.optString("urlParams");
        } catch (Exception e) {
            LOG.E(TAG, "BaseJavascriptAction#getSignHeader()#Exception:" + e.getMessage());
            return new WebCommonResponse(-1, "", "getSignHeader参数解析失败").toJson();
        }
        LOG.E(TAG, "BaseJavascriptAction#getSignHeader()#path:" + path);
        LOG.E(TAG, "BaseJavascriptAction#getSignHeader()#body:" + body);
        LOG.E(TAG, "BaseJavascriptAction#getSignHeader()#urlParams:" + urlParams);

        // Entries with an empty key or value are dropped. If urlParams cannot be parsed, the error
        // is logged and signing goes on with whatever entries were gathered before the failure,
        // possibly none.
        HashMap<String, String> urlMap = new HashMap<>();
        if (!TextUtils.isEmpty(urlParams)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(urlParams);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key, "");
                    LOG.E(TAG, "BaseJavascriptAction#getSignHeader(url参数解析):    " + key + "  :  " + value);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        urlMap.put(key, value);
                    }
                }
            } catch (Exception e) {
                LOG.E(TAG, "BaseJavascriptAction#getSignHeader(urlParams)#Exception:" + e.getMessage());
            }
        }
        String header = JSON.toJSONString(ZYUrlParamUtil.getSignHeaderImp(path, body, urlMap));
        LOG.E(TAG, "BaseJavascriptAction#getSignHeader()#signHeaderStr:" + header);
        return new WebCommonResponse(0, header, "").toJson();

    }

}
