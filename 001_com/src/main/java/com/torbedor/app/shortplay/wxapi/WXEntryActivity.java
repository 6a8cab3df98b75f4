/*
 * Receives the callbacks that the WeChat SDK sends to this activity. On creation, and on each new
 * intent, it registers the WeChat API through WXHelper and hands the intent to handleIntent. That
 * call reports back through onReq or onResp on this handler. A mini-program launch response is
 * cast and written into a bundle here, while any other response goes to
 * AuthorHelper.weixinResultCallBack. The activity finishes after every response, so it lives only
 * for that one callback, and its lifecycle overrides wrap the superclass calls in ActivityAgent
 * traces.
 */
package com.torbedor.app.shortplay.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.app.shortplay.login.author.AuthorHelper;
import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.base.ActivityBase;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // handleIntent parses the SDK extras in the launch intent and dispatches them to onReq or
        // onResp of this handler.
        WXHelper.registerWx(getApplicationContext()).handleIntent(getIntent(), this);
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onCreate", false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the getIntent call below reads this new
        // delivery and not the intent the activity was first started with.
        setIntent(intent);
        WXHelper.registerWx(getApplicationContext()).handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The null check comes first so getType is never called on a null response. A mini-program
        // launch is the only response type that bypasses AuthorHelper.
        if (resp != null && ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType()) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            launchMiniProgramResp.toBundle(new Bundle());
        } else if (!AuthorHelper.weixinResultCallBack(resp)) {
            int errCode = resp.errCode;
        }
        // Finishing here, whichever branch ran, closes the entry activity once its single response
        // has been handled.
        finish();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.wxapi.WXEntryActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
