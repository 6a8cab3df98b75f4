package com.torbedor.readBasics.net.network.request;

import com.torbedor.readBasics.net.network.NetWorkConfig;

/**
 * HEAD with the params in the query; the listener gets an empty body.
 */
public class HeadRequest<T> extends BaseRequest<T> {
    public HeadRequest(String url, NetWorkConfig config) {
        super(url, config);
    }

    @Override
    protected String method() {
        return "HEAD";
    }
}
