/*
 * Chainable, insertion-ordered header map; BaseRequest copies the common headers into OkHttp
 * headers before the request's own, which then replace same-named ones.
 */
package com.torbedor.readBasics.net.network.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, in the order added.
 */
public class HttpHeaders {
    public final Map<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders put(String key, String value) {
        // A pair with a null key or value is dropped silently; putting an existing key again keeps
        // its first position.
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
        return this;
    }

    public HttpHeaders put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
        return this;
    }
}
