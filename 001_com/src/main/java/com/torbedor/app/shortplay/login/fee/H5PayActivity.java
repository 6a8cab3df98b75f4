/*
 * Hosts the web payment page in a WebView and relays payment outcomes between the native pay
 * channels, the page's JavaScript bridge and a caller's ZYPayListener. Each launch carries a
 * listener token in its intent. onCreate reads the token, publishes it to WXPayResultHelper and
 * registers the WeChat, Alipay, server-reconciliation and login callbacks under it. Channel
 * results go through onPayResult2H5, which answers the page's pending pay handler and reports
 * failures to the buffered listener; a reconciled success reaches that listener through the H5
 * callback instead. onDestroy unregisters the token and clears the bridge callbacks, and the
 * static startToPayH5 builds the launching intent.
 */
package com.torbedor.app.shortplay.login.fee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.app.shortplay.login.fee.javascriptInterface.PayJavascriptAction;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.base.web.BaseWebActivity;
import com.torbedor.base.web.WebCommonResponse;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ViewUtil;
import com.torbedor.utils.event.SensorEventUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉起 H5页面进行支付时的activity
 */
public class H5PayActivity extends BaseWebActivity {

    /**
     * The value is the same as ZYPayUtil.TAG, so log lines from both classes share one tag.
     */
    public static final String TAG = "ZYPayUtil";
    /**
     * These platform names are compared ignoring case against the strings reported by the
     * callbacks, to choose the branch and the ZYPlatformMedia value.
     */
    public static final String WEIXIN = "weixin";
    public static final String ZHIFUBAO = "zhifubao";

    /**
     * Created in addJavascriptInterface. It stays null if webView was null at that point, and then
     * the Alipay, H5 and login callbacks are never attached.
     */
    public PayJavascriptAction javascriptAction;
    /**
     * Key that links this screen to its ZYPayListener in ZYPayListenerBuffer and to its WeChat
     * listener. It is read from the extra zy_pay_listener_token, so it is null when the intent has
     * no such extra.
     */
    public String listenerToken;
    /**
     * Last result recorded by the callbacks. platform, payCode and payMsg are written on each
     * onPayResult2H5 call that has a webView, and the reconciliation callbacks also write
     * platform. chargeType and paySucceed are set only on a reconciled success, and paySucceed is
     * never reset.
     */
    public String platform;
    public String chargeType;
    public String payCode;
    public String payMsg;
    public boolean paySucceed;

    /**
     * The status bar choice made at launch, which shouldOverrideUrlLoading restores for every url
     * except the pay-result page.
     */
    public boolean showStatusBar;

    /**
     * Page name and type that are reported to SensorEventUtil when the loaded url is the VIP page.
     */
    public final String PAGE_VIP = "会员页";
    public final String PAGE_TYPE_VIP = "vip";

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {
        super.addJavascriptInterface();
        if (webView != null) {
            // The bridge is given this activity; its callbacks are wired later, in
            // setPayResultListener.
            javascriptAction = new PayJavascriptAction(this);
            webView.addJavascriptInterface(javascriptAction, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            listenerToken = intent.getStringExtra("zy_pay_listener_token");
            // The extra is read as a String and compared ignoring case, so only a text such as
            // true or TRUE shows the bar. startToPayH5 sends every key except showHeader as a
            // String extra.
            showStatusBar = "true".equalsIgnoreCase(intent.getStringExtra("showStatusBar"));
        }
        showStatusBar(showStatusBar);
        // This is a static field, so it holds the token of whichever H5PayActivity ran onCreate
        // last, which is not necessarily the one on screen.
        WXPayResultHelper.mCurrentListenerToken = listenerToken;
        // This must run after the token is read, because every listener is registered or looked up
        // under that token.
        setPayResultListener();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onCreate", false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.E(TAG, "H5PayActivity #  onDestroy()  ------------");
        // Removes only this token's WeChat listener. The buffer removal below also uses this
        // token.
        WXPayResultHelper.clear(listenerToken);
        // Drops the caller's listener so that later lookups by this token find nothing. Lambdas
        // already queued keep their own reference to it and still run.
        ZYPayListenerBuffer.remove(listenerToken);
        // The bridge no longer keeps callbacks that point into this destroyed activity.
        if (javascriptAction != null) {
            javascriptAction.setH5PayCallback(null);
            javascriptAction.setLoginCallback(null);
            javascriptAction.setPayZhiFuBaoCallback(null);
        }
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onResume", true);
        super.onResume();
        // Only the VIP page reports page info, and it does so on every resume.
        if (!TextUtils.isEmpty(originUrl) && originUrl.contains("fe-app/yimi/vip.html")) {
            SensorEventUtil.setPageInfo(PAGE_VIP, PAGE_TYPE_VIP);
        }
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.fee.H5PayActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // The pay-result page always shows the header and status bar. Any other url restores the
        // launch-time choices, so leaving the result page hides them again if they started hidden.
        if (!TextUtils.isEmpty(url) && url.contains("/order-pro/sd/pay-result.html")) {
            showHeader(true);
            showStatusBar(true);
        } else {
            showHeader(showHeader);
            showStatusBar(showStatusBar);
        }
    }

    /**
     * 延迟在主线程中把记录的支付结果通知给缓存的监听，并移除该监听
     */
    private void notifyPayResult() {
        ZYQueuedWork.runInMain(() -> {
            ZYPayListener listener = ZYPayListenerBuffer.remove(listenerToken);
            if (listener == null) {
                return;
            }
            ZYPlatformMedia media = ZYPlatformMedia.UNKNOWN;
            if (WEIXIN.equalsIgnoreCase(platform)) {
                media = ZYPlatformMedia.WECHAT;
            } else if (ZHIFUBAO.equalsIgnoreCase(platform)) {
                media = ZYPlatformMedia.ZHIFUBAO;
            }
            if (paySucceed) {
                listener.onSucceed(media, chargeType);
            } else {
                listener.onError(media, payCode, payMsg);
            }
        }, 100L);
    }

    /**
     * 通知前端支付结果
     * <p>
     * platform    表示是哪个支付平台完成支付
     */
    private void onPayResult2H5(String platform, boolean isSuccess, String code, String msg) {
        // Without a webView, nothing is recorded and nobody is notified.
        if (webView == null) {
            return;
        }
        // These are stored before the branch, so an unrecognised platform still leaves its code
        // and msg in the fields without any handler or listener being called.
        this.platform = platform;
        this.payCode = code;
        this.payMsg = msg;
        if (WEIXIN.equalsIgnoreCase(platform)) {
            // A channel success only answers the page. The caller's listener learns of success
            // from the H5 reconciliation callback.
            if (isSuccess) {
                LOG.E(TAG, "H5PayActivity # onPayResult2H5( weixin )code " + code);
                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    javascriptAction.getPayHandler().complete(new WebCommonResponse(0, "", "success").toJson());
                }
            } else {
                //微信支付失败
                LOG.E(TAG, "H5PayActivity # onPayResult2H5( weixin )    javascript:wx_status(false," + createPayFailureJson(code, msg) + ")");

                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    // code is parsed back to an int. WeChat failures arrive as ints turned into
                    // text, so -2 becomes "-2" and then -2 again.
                    javascriptAction.getPayHandler().complete(new WebCommonResponse(Integer.parseInt(code), "", msg).toJson());
                }

                // get leaves the listener in the buffer, so later results on this page still reach
                // it until onDestroy removes it. onError is delivered on the main thread.
                ZYPayListener listener = ZYPayListenerBuffer.get(listenerToken);
                ZYQueuedWork.runInMain(() -> {
                    if (listener != null) {
                        // 通知缓存的支付监听 支付失败
                        listener.onError(ZYPlatformMedia.WECHAT, code, msg);
                    }
                });
            }
        } else if (ZHIFUBAO.equalsIgnoreCase(platform)) {
            if (isSuccess) {
                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    javascriptAction.getPayHandler().complete(new WebCommonResponse(0, "", "success").toJson());
                }
            } else {
                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    javascriptAction.getPayHandler().complete(new WebCommonResponse(Integer.parseInt(code), "", msg).toJson());
                }

                // Mirrors the WeChat failure branch but reports ZHIFUBAO as the media.
                ZYPayListener listener = ZYPayListenerBuffer.get(listenerToken);
                ZYQueuedWork.runInMain(() -> {
                    if (listener != null) {
                        // 通知缓存的支付监听 支付失败
                        listener.onError(ZYPlatformMedia.ZHIFUBAO, code, msg);
                    }
                });
            }
        }
    }

    /**
     * Builds the payload used only in the failure log line. For example, code "-2" and msg
     * "cancel" give {"code":"-2","msg":"cancel"}.
     */
    private String createPayFailureJson(String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            String message = e.getMessage();
            LOG.E("log", message);
        }
        return jsonObject.toString();
    }

    /**
     * 注册微信、支付宝支付结果，服务端对账结果及登录的回调
     */
    private void setPayResultListener() {

        LOG.E(TAG, "H5PayActivity # setPayResultListener() listenerToken " + listenerToken);

        // 微信支付回调
        WXPayResultHelper.addOnPayResultListener(listenerToken, new WXPayResultHelper.OnPayResultListener() {
            @Override
            public void onPayFailure(int code, String msg) {
                LOG.E(TAG, "H5PayActivity # onPayFailure()   code:" + code + "   msg:" + msg);
                onPayResult2H5(WEIXIN, false, code + "", msg);
            }

            @Override
            public void onPaySucceed() {
                LOG.E(TAG, "H5PayActivity # onPaySucceed() ");
                onPayResult2H5(WEIXIN, true, "", "");
            }
        });

        // The remaining callbacks live on the bridge, so they exist only if addJavascriptInterface
        // created the bridge before this method runs.
        if (javascriptAction != null) {
            //支付宝支付回调
            javascriptAction.setPayZhiFuBaoCallback(new PayJavascriptAction.ZhiFuBaoCallback() {
                @Override
                public void onPayFailure(String code, String msg) {
                    LOG.E(TAG, "H5PayActivity # 支付宝失败的回调 onPayFailure()   code:" + code + "   msg:" + msg);
                    onPayResult2H5(ZHIFUBAO, false, code, msg);
                }

                @Override
                public void onPaySucceed() {
                    LOG.D(TAG, "H5PayActivity # 支付宝成功的回调  onPaySucceed()");
                    onPayResult2H5(ZHIFUBAO, true, "", "");
                }
            });

            // 服务端对账结果回调
            javascriptAction.setH5PayCallback(new PayJavascriptAction.H5PayCallback() {
                @Override
                public void onPayFailure(String platform, String code, String msg) {
                    LOG.E(TAG, "H5PayActivity # 服务端对账成功后 onPayFailure  platform " + platform + " code " + code + " msg " + msg);
                    // A reconciliation failure only records the platform; neither the page handler
                    // nor the listener is called here.
                    H5PayActivity.this.platform = platform;
                }

                @Override
                public void onPaySucceed(String platform, String chargeType) {
                    LOG.D(TAG, "H5PayActivity # 服务端对账成功后 onPaySucceed  platform " + platform + " chargeType " + chargeType);
                    // This is the only path that sets paySucceed and passes a success to the
                    // caller's listener.
                    paySucceed = true;
                    H5PayActivity.this.platform = platform;
                    H5PayActivity.this.chargeType = chargeType;
                    ZYPayListener listener = ZYPayListenerBuffer.get(listenerToken);
                    // Any platform other than weixin, ignoring case, is reported as ZHIFUBAO.
                    ZYPlatformMedia media = WEIXIN.equalsIgnoreCase(platform) ? ZYPlatformMedia.WECHAT : ZYPlatformMedia.ZHIFUBAO;
                    ZYQueuedWork.runInMain(() -> {
                        if (listener != null) {
                            listener.onSucceed(media, chargeType);
                        }
                    });
                }
            });

            javascriptAction.setLoginCallback(new PayJavascriptAction.LoginCallback() {
                @Override
                public void onLoginFailure(String code, String msg) {
                    LOG.D(TAG, "H5PayActivity # onLoginFailure");
                }

                @Override
                public void onLoginSucceed() {
                    LOG.D(TAG, "H5PayActivity # onLoginSucceed");
                    // syncCookie runs only when login succeeds; a login failure is only logged.
                    syncCookie();
                }
            });
        }
    }

    /**
     * 是否显示StatusBar
     */
    private void showStatusBar(boolean isShow) {
        if (isShow) {
            ViewUtil.showView(statusBar);
        } else {
            ViewUtil.goneView(statusBar);
        }
    }

    public static void startToPayH5(Activity activity, String listenerToken, String url, Map<String, String> params) {
        // A null or finishing caller is replaced by the top activity on ActivityStack. If that one
        // is also null or finishing, a log line is written and nothing starts.
        if (activity == null || activity.isFinishing()) {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, H5PayActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("zy_pay_listener_token", listenerToken);
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param == null) {
                        continue;
                    }
                    String key = param.getKey();
                    String value = param.getValue();
                    // showHeader becomes a boolean extra. Every other key, showStatusBar included,
                    // stays a String, which matches how onCreate reads it.
                    if ("showHeader".equals(key)) {
                        intent.putExtra(key, "true".equalsIgnoreCase(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            activity.startActivity(intent);
        } else {
            LOG.e("startToPayH5 activity = null return");
        }
    }
}
