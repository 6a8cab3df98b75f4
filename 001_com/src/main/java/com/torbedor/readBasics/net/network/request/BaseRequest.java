/*
 * The fluent setters fill mParams and mHeaders on the caller's thread. send merges them with the
 * config's common values, builds the OkHttp Request through the overridable build and method, and
 * queues call on a shared pool. call retries IOExceptions, and deliver turns the reply into
 * onSuccess or onFailure. Subclasses change only the verb or the body layout.
 */
package com.torbedor.readBasics.net.network.request;

import android.util.Log;

import com.google.gson.Gson;
import com.torbedor.readBasics.net.network.NetWorkConfig;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request of NetworkClient. A url that is not absolute is joined to baseUrl (or the config's).
 * execute/executeForm send it on a worker thread, retrying a failed connection as the config says,
 * and report to the listener on that thread: onSuccess for a 2xx reply whose body converts to the
 * listener's type, else onFailure.
 */
public abstract class BaseRequest<T> {
    private static final String TAG = "NetworkClient";
    protected static final Gson GSON = new Gson();
    /**
     * All request types share this pool; it starts a thread per concurrent request and reuses idle
     * ones, and daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "NetworkClient");
        thread.setDaemon(true);
        return thread;
    });

    protected final String mUrl;
    protected final NetWorkConfig mConfig;
    protected String mBaseUrl;
    protected final Map<String, String> mParams = new LinkedHashMap<>();
    protected final Map<String, String> mHeaders = new LinkedHashMap<>();

    public BaseRequest(String url, NetWorkConfig config) {
        mUrl = url;
        mConfig = config;
    }

    public BaseRequest<T> baseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public BaseRequest<T> params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                params(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * A null key or value is ignored; the same key again replaces the value.
     */
    public BaseRequest<T> params(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public BaseRequest<T> headers(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mHeaders.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return this;
    }

    /** Sends the request with its params as the method carries them (query, or a JSON body for POST). */
    public void execute(RequestListener<?> listener) {
        send(false, listener);
    }

    /** Sends the request with its params as a form. */
    public void executeForm(RequestListener<?> listener) {
        send(true, listener);
    }

    protected String method() {
        return "GET";
    }

    /** The OkHttp request; by default the params go into the query. */
    protected Request build(HttpUrl url, Headers headers, Map<String, String> params, boolean form) {
        // addQueryParameter appends, so a key already in the url's query is sent twice rather than
        // replaced.
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // A null body suits GET and HEAD; a subclass verb that needs a body must override build,
        // or OkHttp throws here and send reports it as a failure.
        return new Request.Builder().url(builder.build()).headers(headers).method(method(), null).build();
    }

    private HttpUrl fullUrl() {
        String url = mUrl == null ? "" : mUrl;
        if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
            String base = mBaseUrl != null ? mBaseUrl : mConfig.getBaseUrl();
            if (base != null) {
                boolean slashEnd = base.endsWith("/");
                boolean slashStart = url.startsWith("/");
                url = slashEnd && slashStart ? base + url.substring(1)
                        : slashEnd || slashStart || url.isEmpty() ? base + url : base + "/" + url;
            }
        }
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        return parsed;
    }

    private void send(boolean form, RequestListener<?> listener) {
        // Common params go first and request params overwrite same keys in place: common {a=1,b=2}
        // and request {b=3,c=4} give a=1, b=3, c=4.
        Map<String, String> params = new LinkedHashMap<>(mConfig.getCommonParams().urlParamsMap);
        params.putAll(mParams);
        Headers.Builder headers = new Headers.Builder();
        // Headers.set replaces any earlier value of the same name, so request headers win over
        // common ones.
        for (Map.Entry<String, String> entry : mConfig.getCommonHeaders().headersMap.entrySet()) {
            headers.set(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            headers.set(entry.getKey(), entry.getValue());
        }
        final Request request;
        try {
            request = build(fullUrl(), headers.build(), params, form);
        } catch (RuntimeException e) {
            EXECUTOR.execute(() -> fail(listener, -1, String.valueOf(e.getMessage())));
            return;
        }
        EXECUTOR.execute(() -> call(request, listener));
    }

    private void call(Request request, RequestListener<?> listener) {
        // Attempts are retries plus one: retry count 2 with delay 500 gives up to three attempts
        // and two sleeps of 500 ms.
        int retries = Math.max(0, mConfig.getRetryCount());
        for (int attempt = 0; ; attempt++) {
            // try-with-resources closes the response and its body after deliver, whether it
            // returns or throws.
            try (Response response = NetworkClient.getOkHttpClient().newCall(request).execute()) {
                deliver(request, response, listener);
                return;
            } catch (IOException e) {
                if (attempt >= retries) {
                    fail(listener, -1, e.toString());
                    return;
                }
                try {
                    Thread.sleep(Math.max(0, mConfig.getRetryDelay()));
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag and reports the last IO error instead of
                    // sleeping again.
                    Thread.currentThread().interrupt();
                    fail(listener, -1, e.toString());
                    return;
                }
            }
        }
    }

    private void deliver(Request request, Response response, RequestListener<?> listener) throws IOException {
        int code = response.code();
        ResponseBody body = response.body();
        // The whole body is read into memory; a missing body counts as the empty string.
        String text = body == null ? "" : body.string();
        if (mConfig.isDebugAble()) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + code + " " + text);
        }
        // Only codes 200 to 299 succeed; on other codes the body text is only logged, and the
        // failure carries the status code.
        if (!response.isSuccessful()) {
            fail(listener, code, "HTTP " + code + " " + response.message());
            return;
        }
        Type type = listener.getType();
        Object value;
        if (type == String.class) {
            value = text;
        } else {
            try {
                // Gson returns null for empty text, which the check below reports as "empty
                // reply"; for a HEAD request this happens with any listener type except String.
                value = GSON.fromJson(text, type);
            } catch (RuntimeException e) {
                fail(listener, code, "bad reply: " + e.getMessage());
                return;
            }
            if (value == null) {
                fail(listener, code, "empty reply");
                return;
            }
        }
        success(listener, value, code, response.message());
    }

    @SuppressWarnings("unchecked")
    private static <X> void success(RequestListener<X> listener, Object value, int code, String msg) {
        try {
            // The cast is unchecked; it holds because value was produced for listener.getType().
            listener.onSuccess(new NetResponse<>((X) value, code, msg));
        } catch (Throwable e) {
            Log.e(TAG, "onSuccess failed", e);
        }
    }

    private static void fail(RequestListener<?> listener, int code, String msg) {
        try {
            // The same text goes into both the response and the exception; code is -1 when there
            // was no reply or the request could not be built.
            listener.onFailure(new ExceptionResponse(code, msg), new BaseException(msg));
        } catch (Throwable e) {
            Log.e(TAG, "onFailure failed", e);
        }
    }
}
