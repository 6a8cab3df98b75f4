/*
 * BaseRequest reads this object when each request is sent: params and headers in send, retry
 * values in call, and debug in deliver. A change therefore affects requests sent after it.
 */
package com.torbedor.readBasics.net.network;

import com.torbedor.readBasics.net.network.model.HttpHeaders;
import com.torbedor.readBasics.net.network.model.RequestParams;

/**
 * Settings shared by every request: base URL for relative paths, retry count and delay (ms) after
 * a failed connection, common headers and params, and request/response logging.
 */
public class NetWorkConfig {
    private boolean mDebugAble;
    private String mBaseUrl;
    private int mRetryCount;
    /**
     * Retry count defaults to 0, so a failed connection is reported after one attempt; BaseRequest
     * treats negative count or delay as 0.
     */
    private int mRetryDelay = 500;
    private final HttpHeaders mCommonHeaders = new HttpHeaders();
    private final RequestParams mCommonParams = new RequestParams();

    public void setDebugAble(boolean debugAble) {
        mDebugAble = debugAble;
    }

    public boolean isDebugAble() {
        return mDebugAble;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryDelay(int retryDelay) {
        mRetryDelay = retryDelay;
    }

    public int getRetryDelay() {
        return mRetryDelay;
    }

    /**
     * Merges rather than replaces: a name already present gets the new value, other names are
     * kept, and null is ignored.
     */
    public void putCommonHeaders(HttpHeaders headers) {
        if (headers != null) {
            mCommonHeaders.put(headers);
        }
    }

    /**
     * Returns the live object, not a copy, so edits through it change every later request.
     */
    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public void putCommonRequestParams(RequestParams params) {
        if (params != null) {
            mCommonParams.put(params);
        }
    }

    public RequestParams getCommonParams() {
        return mCommonParams;
    }
}
