package com.torbedor.readBasics.net.network.request;

import com.torbedor.readBasics.net.network.NetWorkConfig;

/**
 * GET of a resource, the params in the query.
 */
public class DownloadRequest<T> extends BaseRequest<T> {
    public DownloadRequest(String url, NetWorkConfig config) {
        super(url, config);
    }
}
