/*
 * Tests the H5 pay page. openPayPage starts H5PayActivity through ZYPayUtil.payVIP with a listener
 * that records each call as a string in heard. call and callAsync invoke the page's "_dsbridge"
 * JavaScript interface by reflection, the way the page script would, and callAsync waits for the
 * reply script. The tests cover WeChat and Alipay results, keeping a listener when another pay
 * page is destroyed, and VIP confirmation, navigation, request signing, going back and login
 * through the bridge.
 */
package com.torbedor.app.shortplay.login.fee;

import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.app.shortplay.wxapi.WXPayEntryActivity;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.livedatabus.LiveDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The pay page, its WeChat/Alipay results, and the page's calls into the app. */
@RunWith(AppTestRunner.class)
public class PayTest {

    /**
     * A new list for each test instance; entries are appended in the order the listener is called.
     */
    private final List<String> heard = new ArrayList<>();

    private final ZYPayListener listener = new ZYPayListener() {
        @Override
        public void onSucceed(ZYPlatformMedia media, String chargeType) {
            heard.add("succeed " + media + " " + chargeType);
        }

        @Override
        public void onError(ZYPlatformMedia media, String code, String msg) {
            heard.add("error " + media + " " + code);
        }
    };

    private H5PayActivity openPayPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the pay flow with source "mine" and this test's listener; the started page is then
        // built from the host's next started intent.
        ZYPayUtil.payVIP(host, "mine", null, listener);
        return Robolectric.buildActivity(H5PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Calls the page bridge as the page's script does; returns the bridge's answer. */
    private static String call(H5PayActivity page, String method, String data) throws Exception {
        Object bridge = shadowOf(page.webView).getJavascriptInterface("_dsbridge");
        // Looks up a public call(String, String) on the bridge object's runtime class.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // Wraps the data in the bridge's argument JSON with callback stub "cb". For example, data
        // {} becomes {"data":{},"_dscbstub":"cb"}.
        return (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    /** An async call: waits for the reply script the page gets. */
    public static String callAsync(H5PayActivity page, String method, String data) throws Exception {
        ShadowWebView web = shadowOf(page.webView);
        // Takes the last script before the call, so the reply is detected as a change in the last
        // evaluated script.
        String before = web.getLastEvaluatedJavascript();
        call(page, method, data);
        waitFor(() -> web.getLastEvaluatedJavascript() != null && !web.getLastEvaluatedJavascript().equals(before));
        return web.getLastEvaluatedJavascript();
    }

    /** Alipay answering "9000" (paid); the stand-in's unpaid answer is tested through the mine tab. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void unpaidResultsReachPageAndListener() throws Exception {
        H5PayActivity page = openPayPage();

        String wx = callAsync(page, "pay", "{\"type\":\"weixin\",\"params\":{\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        // Accepts "code":-5 in either escaped or plain form, since the reply script may quote the
        // result JSON as a string.
        assertTrue(wx, wx.contains("\\\"code\\\":-5") || wx.contains("\"code\":-5"));
        // The same failure also reaches the listener as an error with code -5.
        waitFor(() -> heard.size() == 1);
        assertEquals("error WECHAT -5", heard.get(0));

        // WeChat's own answer (here: the user cancelled) comes through WXPayEntryActivity.
        PayResp resp = new PayResp();
        // errCode -2 must reach the listener as "error WECHAT -2".
        resp.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get().onResp(resp);
        waitFor(() -> heard.size() == 2);
        assertEquals("error WECHAT -2", heard.get(1));

        // A paid Alipay order only answers the page; the listener waits for the server's word.
        String paid = callAsync(page, "pay", "{\"type\":\"alipay\",\"params\":{\"orderInfo\":\"app_id=1&biz_content=y\"}}");
        assertTrue(paid, paid.contains("success"));
        // Still 2 entries, so the paid Alipay result did not call the listener.
        assertEquals(2, heard.size());
    }

    /** Closing one pay page leaves the listener of a pay flow still open in place. */
    @Test
    public void closingAPayPageKeepsAnotherFlowsListener() {
        H5PayActivity open = openPayPage();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A second flow with no source and no listener, whose page is built and at once destroyed.
        ZYPayUtil.payOnly(host, null, null);
        Robolectric.buildActivity(H5PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().destroy();
        // The first page's token must still map to this test's listener.
        assertEquals(listener, ZYPayListenerBuffer.get(open.listenerToken));
    }

    @Test
    public void confirmedVipAndPageCalls() throws Exception {
        // VIP confirmation is tested with a signed-in user.
        String userId = LoginTests.signInByPhone("13800000023").user_id;
        H5PayActivity page = openPayPage();

        // The server reports this user as VIP to the privilege refresh.
        AppTestRunner.server().setVip(userId, true);
        call(page, "replyBizProceedAfterPay", "{\"type\":\"weixin\",\"payType\":\"vip\"}");
        // Marked VIP at once, before the privilege refresh answers.
        assertTrue(ZYLoginUtil.isVip());
        // The listener's success and the privilege request are both awaited.
        waitFor(() -> !heard.isEmpty() && AppTestRunner.server().lastRequest("/trade/privilege/info") != null);
        assertEquals("succeed WECHAT vip", heard.get(0));

        call(page, "navigateTo", "{\"url\":\"shortplay://nativepage/message/?index=collect\"}");
        // The native page URL with index=collect switches the main tab by posting "collect" to the
        // key_main_change_tab bus entry.
        waitFor(() -> "collect".equals(LiveDataBus.get().with("key_main_change_tab").getValue()));

        String sign = call(page, "getSignHeader", "{\"path\":\"/trade/privilege/info\",\"body\":\"\",\"urlParams\":\"{}\"}");
        // The signing call returns headers that include X-SIG-Sign.
        assertTrue(sign, sign.contains("X-SIG-Sign"));

        assertTrue(callAsync(page, "goBack", "{}").contains("success_finish"));
        // The bridge logs in from the top activity, which the app's lifecycle callbacks track.
        com.torbedor.utils.ActivityStack.getInstance().add(page);
        call(page, "login", "{}");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The bridge's login call must start ZYLoginActivity.
        LoginTests.started(com.torbedor.app.shortplay.login.activity.ZYLoginActivity.class);
        com.torbedor.utils.ActivityStack.getInstance().remove(page);
    }
}
