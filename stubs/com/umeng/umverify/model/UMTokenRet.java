// Stand-in for the Umeng one-click login SDK: the result JSON {"code", "msg", "token"}.
package com.umeng.umverify.model;

import org.json.JSONObject;

public class UMTokenRet {

    private String code;
    private String msg;
    private String token;

    /** Null for null or malformed JSON. */
    public static UMTokenRet fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            UMTokenRet ret = new UMTokenRet();
            ret.code = o.has("code") ? o.optString("code") : null;
            ret.msg = o.optString("msg", null);
            ret.token = o.optString("token", null);
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
