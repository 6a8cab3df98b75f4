/*
 * Tests two NetworkClient builder calls against the local server. The first is a GET with a base
 * URL and a bean listener; the reply JSON is parsed into PemResponse and its code and pem_url are
 * checked together. The second is a form POST to an unknown path; it must reach onFailure with
 * HTTP status 404.
 */
package com.torbedor.readBasics.net.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.BaseResponse;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class NetworkClientTest {

    /**
     * Mirrors the reply JSON: code comes from BaseResponse, and the nested body object holds
     * pem_url.
     */
    public static class PemResponse extends BaseResponse {
        public Body body;

        public static class Body {
            public String pem_url;
        }
    }

    /** A bean listener gets the reply JSON parsed into its type; an HTTP error goes to onFailure. */
    @Test
    public void beanReplyAndHttpFailure() throws Exception {
        CompletableFuture<Object> ok = new CompletableFuture<>();
        NetworkClient.get("/usercenter/pem_url/get").baseUrl("https://theater.alpha.example")
                .execute(new RequestListener<PemResponse>() {
                    @Override
                    public void onSuccess(NetResponse<PemResponse> response) {
                        // Joining code and URL lets one regex check both.
                        ok.complete(response.body.code + " " + response.body.body.pem_url);
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        ok.complete(e);
                    }
                });
        // The code must be 0, and the URL starts with http and ends with /static/cert.pem.
        assertTrue(String.valueOf(ok.get(10, TimeUnit.SECONDS)).matches("0 http.*/static/cert\\.pem"));

        CompletableFuture<Object> fail = new CompletableFuture<>();
        // A full URL is given here, so no baseUrl call is needed.
        NetworkClient.post("https://theater.alpha.example/no/such/path").params("a", "b")
                .executeForm(new RequestListener<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        fail.complete(response.body);
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        // The HTTP status comes from the ExceptionResponse, not from the
                        // exception.
                        fail.complete(response.code);
                    }
                });
        assertEquals(404, fail.get(10, TimeUnit.SECONDS));
    }
}
