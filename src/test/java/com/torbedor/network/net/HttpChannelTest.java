/*
 * Tests three HttpChannel features against the local server. HttpJsonChannel unwraps the reply
 * envelope: a valid reply reaches onSuccess with the pem_url field, and a reply that is not JSON
 * reaches onFail with -9999. In CACHE_ELSE_NET mode, the first request is saved and a second
 * request for a URL differing only in usr is answered from the cache, with no new server request.
 * Upload, started twice, posts the whole file both times.
 */
package com.torbedor.network.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.test.AppTestRunner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AppServer;

@RunWith(AppTestRunner.class)
public class HttpChannelTest {

    private static Object json(String url) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        HttpJsonChannel<String> channel = new HttpJsonChannel<String>() {
            @Override
            public String parseBody(String body) throws JSONException {
                // getString throws JSONException when pem_url is missing.
                return new JSONObject(body).getString("pem_url");
            }
        };
        channel.setOnHttpJsonEventListener(new HttpJsonListener<String>() {
            @Override
            public void onSuccess(HttpJsonResponse<String> t) {
                result.set(t.body);
            }

            @Override
            public void onFail(int code, String reason) {
                // The code is boxed to an Integer, which is why the caller can compare it with
                // assertEquals(-9999, ...).
                result.set(code);
            }
        });
        channel.getUrlString("https://theater.alpha.example" + url);
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // The callbacks may be posted to the main looper, so idling it on each pass delivers
            // them; sleeping alone would not.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.get();
    }

    /** Envelope code 0 reaches onSuccess with the parsed body; a reply that is no JSON fails -9999. */
    @Test
    public void jsonChannelSuccessAndBadJson() throws Exception {
        assertTrue(String.valueOf(json("/usercenter/pem_url/get")).endsWith("/static/cert.pem"));
        assertEquals(-9999, json("/webintf/api/getVersionUpdateInfoNew"));
    }

    /** CACHE_ELSE_NET: the first read comes from the server and is saved, the second from the cache. */
    @Test
    public void cacheElseNetReadsSavedReply() throws Exception {
        AppServer server = AppTestRunner.server();
        // The nanoTime id makes this URL new, so no reply saved earlier in the process can answer
        // the first request.
        String url = "https://theater.alpha.example/usercenter/pem_url/get?usr=1&id=" + System.nanoTime();
        int type = HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType();
        CountDownLatch saved = new CountDownLatch(1);
        HttpChannel first = new HttpChannel();
        first.setOnHttpEventListener((ch, what, data) -> {
            if (what == 5 || what == 0) saved.countDown();
        });
        first.getUrlString(url, type, 1);
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        // The reply is saved right after the listener has seen it.
        long end = System.currentTimeMillis() + 5_000;
        // mCache is the channel's cache file; its existence marks the end of the save.
        while (!first.mCache.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The count after the first read is the baseline the cached read must not raise.
        int requests = server.requests("/usercenter/pem_url/get").size();

        AtomicReference<String> cached = new AtomicReference<>();
        HttpChannel second = new HttpChannel();
        second.setOnHttpCacheAvailableListener(data -> {
            // Records the cached text the channel hands over.
            cached.set(data);
            return true;
        });
        // Only usr differs from the saved URL, yet the cache answers, so usr does not take part in
        // the cache lookup.
        second.getUrlString(url.replace("usr=1", "usr=2"), type, 1);
        // Checked right after the call: the cached reply is delivered before getUrlString returns.
        assertTrue(cached.get().contains("cert.pem"));
        assertEquals(requests, server.requests("/usercenter/pem_url/get").size());
    }

    /** A whole-file upload started again (a retry) posts the file from its first byte again. */
    @Test
    public void wholeFileUploadStartedAgainSendsTheWholeFile() throws Exception {
        AppServer server = AppTestRunner.server();
        File file = File.createTempFile("upload", ".log");
        Files.write(file.toPath(), "crash log".getBytes(StandardCharsets.UTF_8));
        Upload upload = new Upload();
        upload.init(file.getPath(), "https://theater.alpha.example/upload/log", "file", false);
        upload.start();
        // Waits until the first upload has reached the server before starting it again.
        LoginTests.waitFor(() -> server.requests("/upload/log").size() == 1);
        upload.start();
        LoginTests.waitFor(() -> server.requests("/upload/log").size() == 2);
        // In the multipart body the part headers end with a blank line, then the file content
        // follows from its first byte and is closed by CRLF and the boundary.
        assertTrue(server.lastRequest("/upload/log").body.contains("\r\n\r\ncrash log\r\n--"));
    }
}
