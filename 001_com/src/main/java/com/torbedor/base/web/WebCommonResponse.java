/*
 * Holds the three reply fields and builds the JSON object handed to the page.
 */
package com.torbedor.base.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply handed to a page's JS call: {"code":..,"data":..,"msg":..}, code 0 meaning success.
 */
public class WebCommonResponse {
    public int code;
    public String data;
    public String msg;

    public WebCommonResponse(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * Under org.json, putting a null data or msg leaves that key out of the object. The catch only
     * guards put, which these keys and types are not expected to trip.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("data", data);
            jsonObject.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
