/*
 * Overrides only build. The form flag from execute or executeForm picks the body encoding, and the
 * params never go into the query, so the url is used as given.
 */
package com.torbedor.readBasics.net.network.request;

import com.torbedor.readBasics.net.network.NetWorkConfig;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST: executeForm sends the params as a urlencoded form, execute as a JSON object.
 */
public class PostRequest<T> extends BaseRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PostRequest(String url, NetWorkConfig config) {
        super(url, config);
    }

    @Override
    protected Request build(HttpUrl url, Headers headers, Map<String, String> params, boolean form) {
        RequestBody body;
        if (form) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody url-encodes names and values, sent as
                // application/x-www-form-urlencoded.
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        } else {
            // The params map becomes a flat JSON object of strings: {a=1,b=2} gives
            // {"a":"1","b":"2"}, and no params give "{}".
            body = RequestBody.create(JSON, GSON.toJson(params));
        }
        return new Request.Builder().url(url).headers(headers).post(body).build();
    }
}
