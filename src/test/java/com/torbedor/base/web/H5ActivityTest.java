/*
 * Opens H5Activity the way the app does, through startToH5 from a plain host activity, then checks
 * the loaded URL, cookie and user agent, and the DSBridge reply. It also checks download handling,
 * the refusal of login pages, the progress and retry views with back navigation, and posted form
 * data. Robolectric's ShadowWebView records loads, evaluated scripts and the listeners that were
 * set. ShadowPostingWebView replaces postUrl to capture what is posted. Page URLs are built from
 * the shortplay.server system property.
 */
package com.torbedor.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.eva.resource.R;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** H5 pages, their cookie and user agent, progress/retry, back, downloads and the JS bridge. */
@RunWith(AppTestRunner.class)
public class H5ActivityTest {

    /**
     * The system property holds the test server's base URL, and the path is appended to it as
     * given.
     */
    private static String page(String path) {
        return System.getProperty("shortplay.server") + path;
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts H5Activity the way the app does and brings up the started page. */
    private H5Activity open(String url, String postData) {
        // The host's next started intent is the one startToH5 built, so launching it reproduces
        // the app's own extras.
        Activity host = launch(Activity.class, null);
        H5Activity.startToH5(host, url, "标题", true, postData);
        Intent started = shadowOf(host).getNextStartedActivity();
        return launch(H5Activity.class, started);
    }

    @Test
    public void pageLoadsWithCookieAndUserAgentAndJsCallsReachTheBridge() throws Exception {
        String url = page("/fe-app/yimi/help.html");
        H5Activity activity = open(url, null);
        ShadowWebView web = shadowOf(activity.webView);

        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("_zypps="));
        assertTrue(activity.webView.getSettings().getUserAgentString().contains(" zyApp/playletReader zyVersion/"));
        assertEquals(View.VISIBLE, activity.header.getVisibility());

        // The page calls login() through DSBridge; the reply comes back to its callback.
        Object bridge = web.getJavascriptInterface("_dsbridge");
        // call takes a method name and a JSON argument whose _dscbstub names the page callback.
        // The reply must come back as a script that calls window.dscb1.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "login", "{\"data\":{},\"_dscbstub\":\"dscb1\"}");
        // The reply arrives asynchronously, so the loop idles the main looper every 10 ms until a
        // script is evaluated or 5 seconds pass.
        long end = System.currentTimeMillis() + 5000;
        while (web.getLastEvaluatedJavascript() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.dscb1") && script.contains("login info"));

        // A page's download goes to the system viewer.
        web.getDownloadListener().onDownloadStart(page("/app.apk"), "ua", "", "application/vnd.android.package-archive", 1);
        // The download URL must come back as an ACTION_VIEW intent for the same URI.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(page("/app.apk")), view.getData());
    }

    /** A download that no installed app opens leaves the page running. */
    @Test
    public void downloadWithNoViewerKeepsThePage() {
        H5Activity activity = open(page("/fe-app/yimi/help.html"), null);
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException, and the page must keep running through it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(page("/app.apk"), "ua", "", "application/vnd.android.package-archive", 1);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginPagesAreRefused() {
        Activity host = launch(Activity.class, null);
        // A login URL is not started at all. Inside an open page, shouldOverrideUrlLoading returns
        // true so the URL is not loaded.
        H5Activity.startToH5(host, page("/author/login?from=h5"), "", true);
        assertNull(shadowOf(host).getNextStartedActivity());

        H5Activity activity = open(page("/fe-app/yimi/help.html"), null);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, page("/author/login")));
    }

    @Test
    public void errorShowsRetryAndRetryReloadsThenBackWalksHistory() {
        String url = page("/fe-app/yimi/help.html");
        H5Activity activity = open(url, null);
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Calls the client's callbacks directly: a start shows the progress bar, and an error
        // followed by a finish shows retry and hides the progress bar.
        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, activity.webProgress.getVisibility());
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        client.onPageFinished(webView, url);
        View retry = activity.findViewById(R.id.id_def_retry);
        assertTrue(retry.isShown());
        assertEquals(View.GONE, activity.webProgress.getVisibility());

        // Loading about:blank changes the last loaded URL, so the check after the retry click
        // proves that retry reloaded the original page.
        webView.loadUrl("about:blank");
        retry.performClick();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertFalse(retry.isShown());

        // With history, back calls goBack once and keeps the activity open. Without history, back
        // finishes it.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Only postUrl is replaced. The static fields keep the last call so the test can read it
     * without holding the shadow instance.
     */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        static String postedUrl;
        static byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @Test
    @Config(shadows = ShadowPostingWebView.class)
    public void postDataIsPosted() {
        String url = page("/fe-app/yimi/form.html");
        // A non-null postData makes the page get posted as UTF-8 bytes to the same URL.
        open(url, "a=1&b=2");
        assertEquals(url, ShadowPostingWebView.postedUrl);
        assertEquals("a=1&b=2", new String(ShadowPostingWebView.postedData, StandardCharsets.UTF_8));
    }
}
