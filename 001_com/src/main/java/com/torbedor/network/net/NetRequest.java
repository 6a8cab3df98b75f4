/*
 * Describes one HTTP request built with NetRequest.Builder and runs it with enqueue. For GET,
 * enqueue puts the query params and the sign string in the URL; for POST, it puts the query params
 * in the URL and the sign string in the form body. It then opens a gzip-enabled HttpChannel and
 * turns each channel event into a NetResponse. onResponse sends codes 0 and -1 (network and cache
 * success) to onSuccess and every other code to onFail, posted to the main looper unless
 * callbackOnUiThread is false. An optional DataState blocks overlapping calls and receives the
 * cancel handle.
 */
package com.torbedor.network.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.shortplay.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.shortplay.plugin.PluginRely.IPluginHttpListener;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * des:网络请求对象
 */
public class NetRequest {

    /**
     * A parsed network reply keeps the server's own code, so a server code of 0 (or -1) reaches
     * onSuccess and any other value reaches onFail.
     */
    public static final int CODE_NET_SUCCESS = 0;
    public static final int CODE_NET_ERROR = -2;
    public static final int CODE_JSON_ERR = -4;
    public static final int CODE_CACHE_SUCCESS = -1;
    public static final int CODE_CACHE_ERROR = -3;
    public static final String STR_NET_ERROR = "网络不佳，稍后重试！";
    public static final String TAG = "NetRequest";

    public String url;
    public String signParam;
    public boolean urlAppend;
    public Map<String, String> body;
    public Map<String, String> queryParams;
    public Type rspClz;
    public int cacheMode;
    public int cacheVersion = 1;
    public boolean isPost = false;
    public boolean callbackOnUiThread = true;

    /**
     * Created at class load on the main looper and shared with NetResponse.runOnUiThread.
     */
    @NonNull
    public static Handler uiHandler = new Handler(Looper.getMainLooper());

    private NetRequest() {

    }

    /**
     * Returns a mutable map with the account id under "usr", ready for Builder.sign; an empty or
     * null id is dropped there.
     */
    public static Map<String, String> createDefaultSignParam(String accId) {
        Map<String, String> signMap = new HashMap<>();
        signMap.put(IdeaConstant.URL_PARA_USER, accId);
        return signMap;
    }

    /**
     * @desc 回调到单独的handler上处理，或在当前线程直接回调
     */

    private void onResponse(@NonNull final NetListener netCallback, @NonNull final NetResponse response) {
        Runnable task = new Runnable() {
            @Override
            public void run()  {
                boolean success = (response.code == CODE_CACHE_SUCCESS || response.code == CODE_NET_SUCCESS);
                if (success) {
                    netCallback.onSuccess(response);
                } else {
                    netCallback.onFail(response);
                }
            }
        };

        // Posting makes the callback run later on the main thread, even when onResponse is already
        // on it; otherwise it runs on whichever thread called onResponse.
        if (callbackOnUiThread) {
            uiHandler.post(task);
        } else {
            task.run();
        }
    }


    private String url() {
        // Writes the merged URL back into the url field, so a second call starts from the already
        // extended URL.
        url = STR.appendUrlQuery(url, queryParams);
        StringBuilder builder = new StringBuilder(url);
        // Example: "/p" with sign "usr=42" gives "/p?usr=42", and "/p?a=1" gives "/p?a=1&usr=42";
        // the separator is appended even when signParam is empty.
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        if (!TextUtils.isEmpty(signParam)) {
            builder.append(signParam);
        }
        return builder.toString();
    }

    public Map<String, String> body() {
        return body;
    }

    public Type rspClz() {
        return rspClz;
    }

    public boolean isPost() {
        return isPost;
    }

    public int cacheMode() {
        return cacheMode;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    /**
     * Builds the POST form body: each body entry as key=URL-encoded value, joined by & in the
     * map's iteration order, then the sign string. Example: body {a: "x y"} with sign "usr=42"
     * gives "a=x+y&usr=42"; with an empty body the result starts with "&".
     */
    public String urlPostParams() {
        StringBuilder stringBuilder = new StringBuilder();
        if (body != null && body.size() > 0) {
            Set<String> keys = body.keySet();
            for (String key : keys) {
                stringBuilder.append(key).append("=").append(URLEncoder.encode(body.get(key))).append("&");
            }
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        if (!TextUtils.isEmpty(signParam)) {
            stringBuilder.append("&");
            stringBuilder.append(signParam);
        }
        return stringBuilder.toString();
    }

    /**
     * For POST only the query params go into the URL, because the sign string travels in
     * urlPostParams; like url(), this overwrites the url field.
     */
    public String urlPost() {
        return url = STR.appendUrlQuery(url, queryParams);
    }

    /**
     * Tips：
     * NetRequest的执行使用
     */
    public void enqueue(@Nullable final DataState state, @Nullable final NetListener listener) {
        // A request already in flight for this state makes the call return with no callback at
        // all.
        if (state != null && state.loading) {
            return;
        }
        if (state != null) {
            state.loading = true;
        }
        IPluginHttpListener mPluginListener = new IPluginHttpListener() {
            @Override
            public void onHttpEvent(int what, Object msg, Object... obj) {
                // Any channel event, including ones the switch ignores, clears loading; cache
                // callbacks do not.
                if (state != null) {
                    state.loading = false;
                }
                switch (what) {
                    case NetWorkContacts.HTTP_EVENT_ON_FINISH_STRING:

                        if (listener != null) {
                            String data = String.valueOf(msg);

                            try {
                                // fastjson fills code, body and msg from the reply; a null result
                                // and a parse exception both become CODE_JSON_ERR with the raw
                                // text as msg.
                                NetResponse response = JSON.parseObject(data, NetResponse.class);
                                if (response == null) {
                                    response = new NetResponse();
                                    response.code = NetRequest.CODE_JSON_ERR;
                                    response.msg = data;
                                }
                                onResponse(listener, response);
                            } catch (Exception e) {
                                NetResponse response = new NetResponse();
                                response.code = CODE_JSON_ERR;
                                response.msg = data;
                                onResponse(listener, response);
                            }
                        }
                        break;
                    // Events -1 (no network) and 0 (error) both report CODE_NET_ERROR with the
                    // fixed message and no body.
                    case NetWorkContacts.HTTP_NET_TYPE_INVALID:
                    case NetWorkContacts.HTTP_EVENT_ON_ERROR:
                        if (listener != null) {
                            NetResponse response = new NetResponse();
                            response.code = CODE_NET_ERROR;
                            response.msg = STR_NET_ERROR;
                            response.body = null;
                            onResponse(listener, response);
                        }
                        break;
                }
            }
        };

        IPluginHttpCacheListener cacheListener = null;

        // Only modes other than NET_ONLY get a cache listener; without one, the channel wrapper
        // below answers false for any cached data.
        if (cacheMode() != HttpChannel.CacheMode.NET_ONLY.getRequstType()) {
            cacheListener = new IPluginHttpCacheListener() {
                @Override
                public boolean isCacheAvailable(String data, Object... params) {
                    if (listener != null) {
                        String result = String.valueOf(data);
                        try {
                            // A parsed cache entry is always relabelled CODE_CACHE_SUCCESS,
                            // overwriting its stored code, so a cached reply whose own code was
                            // nonzero still reaches onSuccess.
                            NetResponse response = JSON.parseObject(result, NetResponse.class);
                            if (response == null) {
                                response = new NetResponse();
                                response.code = CODE_CACHE_ERROR;
                                response.msg = result;
                            } else {
                                response.code = CODE_CACHE_SUCCESS;
                            }
                            onResponse(listener, response);
                        } catch (Exception e) {
                            NetResponse response = new NetResponse();
                            response.code = CODE_CACHE_ERROR;
                            response.msg = result;
                            onResponse(listener, response);
                        }
                    }
                    // Returns true whether or not parsing worked, and even when listener is null.
                    return true;
                }
            };
        }
        // Final so the anonymous listener can pass it as the extra event argument, which
        // mPluginListener does not read.
        final String requestUrl;
        try {
            requestUrl = isPost() ? urlPost() : url();
            HttpChannel channel = new HttpChannel();
            channel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel u, int what, Object msg) {
                    mPluginListener.onHttpEvent(what, msg, requestUrl);
                }
            });

            final IPluginHttpCacheListener mPluginCacheListener = cacheListener;
            channel.setOnHttpCacheAvailableListener(new OnHttpCacheAvailableListener() {
                @Override
                public boolean isCacheAvailable(String data) {
                    return mPluginCacheListener != null && mPluginCacheListener.isCacheAvailable(data);
                }
            });
            channel.enableGZip();
            HttpCancelable cancelable = new HttpCancelable(channel);
            if (isPost()) {
                // POST sends urlPostParams as UTF-8 bytes; GET sends no body.
                channel.getUrlString(requestUrl, urlPostParams().getBytes("UTF-8"), cacheMode(), getCacheVersion());
            } else {
                channel.getUrlString(requestUrl, cacheMode(), getCacheVersion());
            }
            // The cancel handle is stored only after the request is issued; if URL building or
            // getUrlString throws, state keeps its previous cancelable.
            if (state != null) {
                state.cancelable = cancelable;
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
            // Any setup exception is reported as a network error, which also clears state.loading.
            mPluginListener.onHttpEvent(NetWorkContacts.HTTP_EVENT_ON_ERROR, null);
        }

    }


    /**
     * Collects request settings, with each setter returning this for chaining; build assigns the
     * field references to a new NetRequest, so maps are shared, not copied.
     */
    public static class Builder {
        public String url;
        public String signParam;
        public boolean urlAppend = true;
        public Map<String, String> body = new HashMap<>();
        public Map<String, String> queryParams;
        public Type rspClz;
        /**
         * The default is network only, so enqueue attaches no cache listener unless cacheMode is
         * changed.
         */
        public int cacheMode = HttpChannel.CacheMode.NET_ONLY.getRequstType();
        public int cacheVersion = 1;
        public boolean isPost = false;
        public boolean callbackOnUiThread = true;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Turns the map into key=encoded value pairs joined by &, skipping null entries and empty
         * keys or values, then cuts the final &. Example: {usr: "42", bid: ""} gives "usr=42"; a
         * map with nothing usable gives ""; a null map leaves signParam as it was.
         */
        public Builder sign(Map<String, String> s) {
            if (s == null) {
                return this;
            }

            StringBuilder paramBuilder = new StringBuilder(10);
            paramBuilder.setLength(0);
            for (Map.Entry<String, String> entry : s.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                paramBuilder.append(entry.getKey()).append("=").
                        append(URLEncoder.encode(entry.getValue())).append("&");
            }
            String params = paramBuilder.toString();
            signParam = params.length() < 1 ? "" : params.substring(0, params.length() - 1);
            return this;
        }

        public Builder urlAppend(boolean urlAppend) {
            this.urlAppend = urlAppend;
            return this;
        }

        public Builder body(Map<String, String> body) {
            this.body = body;
            return this;
        }

        /**
         * The first call keeps the caller's map itself, so later queryParams or queryParam calls
         * put entries into that same map.
         */
        public Builder queryParams(Map<String, String> queryParams) {
            if (this.queryParams == null) {
                this.queryParams = queryParams;
            } else {
                this.queryParams.putAll(queryParams);
            }
            return this;
        }

        public Builder queryParam(String key, String value) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
            return this;
        }

        public Builder rspClz(Type rspClz) {
            this.rspClz = rspClz;
            return this;
        }

        public Builder cacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder cacheVersion(int cacheVersion) {
            this.cacheVersion = cacheVersion;
            return this;
        }

        public Builder asPost() {
            isPost = true;
            return this;
        }

        public Builder callbackOnUiThread(boolean callbackOnUiThread) {
            this.callbackOnUiThread = callbackOnUiThread;
            return this;
        }

        public Builder() {
        }

        /**
         * Resets sign, urlAppend, cacheMode, body, isPost and cacheVersion, while url,
         * queryParams, rspClz and callbackOnUiThread keep their values; body is emptied in place,
         * which also empties the map of any request already built from this builder.
         */
        public void clear() {
            signParam = null;
            urlAppend = true;
            cacheMode = HttpChannel.CacheMode.NET_ONLY.getRequstType();
            if (body != null) {
                body.clear();
            }
            isPost = false;
            cacheVersion = 1;
        }

        public NetRequest build() {
            NetRequest request = new NetRequest();
            request.url = url;
            request.signParam = signParam;
            request.body = body;
            request.rspClz = rspClz;
            request.urlAppend = urlAppend;
            request.cacheMode = cacheMode;
            request.cacheVersion = cacheVersion;
            request.queryParams = queryParams;
            request.isPost = isPost;
            request.callbackOnUiThread = callbackOnUiThread;
            return request;
        }
    }
}
