/*
 * Runs the identity library's HTTP calls. get first appends its parameters to the query, and
 * downloadFile adds nothing. Both hand off to request, which returns at once and does the work on
 * the identity pool. On that thread it opens the URL given by URL.redirect, applies timeouts and
 * headers, reads the status, and fills one RealResponse. It then calls the callback's onSuccess or
 * onError and afterwards disconnects.
 */
package com.torbedor.iReader.app.identity.http;

import android.net.Uri;

import com.torbedor.iReader.app.identity.http.thread.IdentifyPoolExecutor;
import com.torbedor.iReader.app.identity.oaid.utils.LOG;
import com.torbedor.network.URL;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * The identity library's HTTP: each call runs on the identity pool over HttpURLConnection (its URL
 * passed through URL.redirect) and reports to its CallBackUtil.
 */
public class UrlHttpUtil {
    public static final String TAG = "Identity-UrlHttpUtil-";
    /**
     * In milliseconds. It is applied to both connecting and reading, so each phase can stall at
     * most about 15 seconds before it fails.
     */
    public static final int TIMEOUT_MS = 15000;

    /**
     * GET url with paramsMap added to the query and headerMap as request headers.
     */
    public static void get(String url, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil.CallBackString callBack) {
        String fullUrl = url;
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            fullUrl = builder.build().toString();
        }
        request(fullUrl, headerMap, callBack);
    }

    public static void downloadFile(String url, CallBackUtil.CallBackFile callBack) {
        request(url, null, callBack);
    }

    private static void request(final String url, final Map<String, String> headerMap, final CallBackUtil<?> callBack) {
        IdentifyPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RealResponse response = new RealResponse();
                HttpURLConnection connection = null;
                try {
                    // A URL whose scheme does not yield an HttpURLConnection fails the cast. That
                    // exception is caught like any other and reported with code -1.
                    connection = (HttpURLConnection) new java.net.URL(URL.redirect(url)).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (headerMap != null) {
                        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    // getResponseCode is what sends the request and waits for the status.
                    response.code = connection.getResponseCode();
                    response.contentLength = connection.getContentLengthLong();
                    // Only a 2xx status gets a body stream, and only a body stream leads to
                    // onSuccess. Any other status goes to onError with its error stream, which may
                    // be null.
                    if (response.code >= 200 && response.code < 300) {
                        response.inputStream = connection.getInputStream();
                    } else {
                        response.errorStream = connection.getErrorStream();
                    }
                } catch (Exception e) {
                    LOG.E(TAG, url + " failed: " + e);
                    // A thrown exception makes the error code -1, whatever status was read before
                    // it.
                    response.exception = e;
                }
                // With a null callback the request is still made and its result is dropped.
                if (callBack != null) {
                    if (response.inputStream != null) {
                        callBack.onSuccess(response);
                    } else {
                        callBack.onError(response);
                    }
                }
                // Runs after the callback returns, so the callback reads the stream synchronously
                // before the connection is released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
