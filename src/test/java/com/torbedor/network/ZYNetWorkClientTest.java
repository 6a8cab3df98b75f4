/*
 * Tests ZYNetWorkClient GET and POST calls to the local server's risk-report endpoint. It checks
 * that the caller's params and the common params land in the query for GET and in the form for
 * POST. It also checks that both requests carry the signature headers. listener() turns both
 * callbacks into one future, holding either the reply body or the exception.
 */
package com.torbedor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import localserver.AppServer;
import localserver.Call;

@RunWith(AppTestRunner.class)
public class ZYNetWorkClientTest {

    private static RequestListener<String> listener(CompletableFuture<Object> result) {
        return new RequestListener<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // The raw reply body; the test checks it for a "code":0 envelope.
                result.complete(response.body);
            }

            @Override
            public void onFailure(ExceptionResponse response, BaseException e) {
                // Completing with the exception itself makes String.valueOf show it when the body
                // check fails.
                result.complete(e);
            }
        };
    }

    private static void assertSigned(Call call) {
        // Only the algorithm has a fixed value; the signature, timestamp and app id are checked
        // for presence only.
        assertNotNull(call.headers.get("x-sig-sign"));
        assertEquals("RSA-SHA256", call.headers.get("x-sig-alg"));
        assertNotNull(call.headers.get("x-sig-timestamp"));
        assertNotNull(call.headers.get("x-appid"));
    }

    /** A GET carries the common params and the caller's in the query, a POST in the form; both signed. */
    @Test
    public void signedGetAndPost() throws Exception {
        AppServer server = AppTestRunner.server();
        HashMap<String, String> params = new HashMap<>();
        params.put("risk_id", "r1");

        CompletableFuture<Object> get = new CompletableFuture<>();
        ZYNetWorkClient.getNetWorkData(URL.URL_BASE_PHP, "/usercenter/risk/report", params, listener(get));
        assertTrue(String.valueOf(get.get(10, TimeUnit.SECONDS)).contains("\"code\":0"));
        // lastRequest gives the most recent request recorded on that path.
        Call call = server.lastRequest("/usercenter/risk/report");
        assertEquals("r1", call.query.get("risk_id"));
        // "pc" is not among the caller's params, so it is one of the common params added to the
        // query.
        assertEquals("10", call.query.get("pc"));
        assertSigned(call);

        CompletableFuture<Object> post = new CompletableFuture<>();
        ZYNetWorkClient.postNetWorkData(URL.URL_BASE_PHP, "/usercenter/risk/report", params, null, listener(post));
        assertTrue(String.valueOf(post.get(10, TimeUnit.SECONDS)).contains("\"code\":0"));
        call = server.lastRequest("/usercenter/risk/report");
        assertEquals("POST", call.method);
        assertEquals("r1", call.form.get("risk_id"));
        // "p5" is likewise added by the client, here in the POST form.
        assertEquals("16", call.form.get("p5"));
        assertSigned(call);
    }
}
