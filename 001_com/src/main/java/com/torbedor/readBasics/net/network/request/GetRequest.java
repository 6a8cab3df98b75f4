package com.torbedor.readBasics.net.network.request;

import com.torbedor.readBasics.net.network.NetWorkConfig;

/**
 * GET with the params in the query.
 */
public class GetRequest<T> extends BaseRequest<T> {
    public GetRequest(String url, NetWorkConfig config) {
        super(url, config);
    }
}
