/*
 * Listens for WeChat's refresh broadcast and registers the app with WeChat again through WXHelper,
 * using the receiver's context. Intents whose action is null or empty are ignored.
 */
package com.torbedor.app.shortplay.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.utils.STR;

/**
 * <p>Title: WxRegisterReceiver</p>
 * <p>Description: 微信刷新权限广播</p>
 */
public class WxRegisterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (STR.isEmptyNull(action)) {
            return;
        }
        //收到微信刷新广播后重新向微信注册
        String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";
        if (action.equals(ACTION_REFRESH_WXAPP)) {
            WXHelper.registerWx(context);
        }

    }

}
