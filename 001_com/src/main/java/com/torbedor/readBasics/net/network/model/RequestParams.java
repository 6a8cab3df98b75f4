/*
 * Chainable, insertion-ordered parameter map used for the config's common params, which
 * BaseRequest puts before each request's own.
 */
package com.torbedor.readBasics.net.network.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, in the order added.
 */
public class RequestParams {
    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();

    public RequestParams put(String key, String value) {
        // A null key or value is dropped; re-putting a key replaces the value but keeps its first
        // position, so field order follows first insertion.
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
        return this;
    }

    public RequestParams put(RequestParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
        return this;
    }
}
