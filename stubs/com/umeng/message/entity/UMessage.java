// Stand-in for the Umeng push SDK message: reads display type, custom payload and extras from the message JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A push message as JSON: {"display_type": "notification"|"custom", "body": {"title", "text",
 * "custom"}, "extra": {key: value}}.
 */
public class UMessage {

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json != null ? json : new JSONObject();
    }

    public JSONObject getRaw() {
        return raw;
    }

    public String getDisplayType() {
        return raw.optString("display_type", "");
    }

    public String getCustom() {
        JSONObject body = raw.optJSONObject("body");
        return body != null ? body.optString("custom", "") : "";
    }

    public Map<String, String> getExtra() {
        JSONObject extra = raw.optJSONObject("extra");
        if (extra == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, extra.optString(key));
        }
        return map;
    }

    public String getTitle() {
        JSONObject body = raw.optJSONObject("body");
        return body != null ? body.optString("title", "") : "";
    }

    public String getText() {
        JSONObject body = raw.optJSONObject("body");
        return body != null ? body.optString("text", "") : "";
    }
}
