/*
 * Turns a finished HttpURLConnection exchange, held in a RealResponse, into a callback.
 * UrlHttpUtil calls onSuccess when a body stream exists and onError otherwise. onSuccess parses
 * through the subclass's onParseResponse, as text or as a file, and either delivers the result or
 * turns an IOException into onFailure.
 */
package com.torbedor.iReader.app.identity.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What UrlHttpUtil does with a reply: turns the response into T (text, a file) and calls
 * onResponse, or calls onFailure with the HTTP code (-1 when no reply came) and the reason.
 * Both run on the identity pool thread that made the request.
 */
public abstract class CallBackUtil<T> {

    /**
     * errorCode is -1 whenever the request threw, even if an HTTP status had already been read.
     */
    public abstract void onFailure(int errorCode, String errorMessage);

    public abstract void onResponse(T response);

    /**
     * Runs on the pool thread while the connection is still open. UrlHttpUtil disconnects only
     * after this returns, so the stream must be read here.
     */
    public abstract T onParseResponse(RealResponse response) throws IOException;

    void onSuccess(RealResponse response) {
        T result;
        try {
            result = onParseResponse(response);
        } catch (IOException e) {
            // A parse failure keeps the response's 2xx code, so a failure can carry a success
            // status. Only IOException is caught.
            onFailure(response.code, String.valueOf(e));
            return;
        }
        onResponse(result);
    }

    /**
     * Picks the message in this order: the exception text, then the error body, then "HTTP
     * <code>". For example, a 404 with body "not found" gives onFailure(404, "not found"), and a
     * 500 with no body gives onFailure(500, "HTTP 500").
     */
    void onError(RealResponse response) {
        String message;
        if (response.exception != null) {
            message = response.exception.toString();
        } else if (response.errorStream != null) {
            try {
                message = readText(response.errorStream);
            } catch (IOException e) {
                message = String.valueOf(e);
            }
        } else {
            message = "HTTP " + response.code;
        }
        onFailure(response.exception != null ? -1 : response.code, message);
    }

    /**
     * Reads to the end in 4 KB chunks and decodes the whole buffer once as UTF-8. A multi-byte
     * character split across two chunks therefore still decodes correctly.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The reply as text (UTF-8).
     */
    public abstract static class CallBackString extends CallBackUtil<String> {
        @Override
        public String onParseResponse(RealResponse response) throws IOException {
            return readText(response.inputStream);
        }
    }

    /**
     * The reply written to destFileDir/destFileName (the folder is made if missing).
     */
    public abstract static class CallBackFile extends CallBackUtil<File> {
        public final String destFileDir;
        public final String destFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            this.destFileDir = destFileDir;
            this.destFileName = destFileName;
        }

        @Override
        public File onParseResponse(RealResponse response) throws IOException {
            File dir = new File(destFileDir);
            // If the folder is missing and cannot be made, the IOException ends in onFailure with
            // the response code.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + destFileDir);
            }
            File file = new File(dir, destFileName);
            // Try-with-resources closes both streams, even on failure. FileOutputStream replaces
            // any existing file of that name.
            try (InputStream in = response.inputStream; OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            return file;
        }
    }
}
