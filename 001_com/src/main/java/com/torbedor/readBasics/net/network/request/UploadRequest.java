/*
 * The form flag is ignored. Both execute and executeForm send multipart/form-data with each param
 * as a text part and nothing in the query.
 */
package com.torbedor.readBasics.net.network.request;

import com.torbedor.readBasics.net.network.NetWorkConfig;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 * POST of the params as a multipart form.
 */
public class UploadRequest<T> extends BaseRequest<T> {
    public UploadRequest(String url, NetWorkConfig config) {
        super(url, config);
    }

    @Override
    protected Request build(HttpUrl url, Headers headers, Map<String, String> params, boolean form) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // MultipartBody.Builder.build throws when no part was added, so a request with no params
        // at all is reported by send as a failure.
        return new Request.Builder().url(url).headers(headers).post(builder.build()).build();
    }
}
