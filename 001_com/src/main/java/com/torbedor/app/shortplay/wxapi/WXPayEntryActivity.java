/*
 * Hosts the WeChat payment callback. On creation it makes itself an untitled fullscreen window
 * with no transition animation, registers the WeChat API through WXHelper and passes the launch
 * intent to handleIntent, which calls onResp. A payment response is logged and turned into a
 * WXPayResultHelper.onPayResult call carrying success, the SDK error code and a tip for the user.
 * Whatever the response type, the activity then closes itself through onBackPressed after half a
 * second. onNewIntent repeats the dispatch for an intent delivered to the running instance.
 */
package com.torbedor.app.shortplay.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.app.shortplay.login.fee.WXPayResultHelper;
import com.torbedor.base.ActivityBase;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;

/**
 * 复制到项目包名下的wxapi目录
 */
public class WXPayEntryActivity extends ActivityBase implements IWXAPIEventHandler {
    /**
     * Log tag used by every message from onResp.
     */
    public static final String TAG = "ZYPayUtil";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Having no title, fullscreen flags, a white navigation bar on Lollipop and up, and a zero
        // transition give the callback screen a bare window with no opening animation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        overridePendingTransition(0, 0);
        WXHelper.registerWx(getApplicationContext()).handleIntent(getIntent(), this);
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onCreate", false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and the new payment
        // result would not be parsed.
        this.setIntent(intent);
        WXHelper.registerWx(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing follows the close started from onResp, so clearing the transition here keeps
        // that close free of an exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LOG.E(TAG, "WXPayEntryActivity # onResp() ------ type: " + resp.getType() + "    errCode:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 counts as success. -2 gets the payment-cancelled tip, and any other code
            // gets the payment-failed, please-retry tip. For example, errCode -2 leads to
            // onPayResult(false, -2, cancelled tip).
            if (resp.errCode == 0) {
                LOG.E(TAG, "WXPayEntryActivity # onResp() ------ 支付成功 ");
                WXPayResultHelper.onPayResult(true, 0, "");
            } else {
                LOG.E(TAG, "WXPayEntryActivity # onResp() ------ 支付失败 ");
                String tips;
                if (resp.errCode == -2) {
                    tips = "支付已取消";
                } else {
                    tips = "订单支付失败，请重试";
                }
                WXPayResultHelper.onPayResult(false, resp.errCode, tips);
            }
        }
        // The close waits 500 ms and is skipped if the activity was destroyed in the meantime.
        // Responses that are not payments are closed the same way.
        HandlerUtil.postDelay(500L, () -> {
            if (!isDestroyed()) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXPayEntryActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
