package com.torbedor.app.shortplay.login.author;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's handle on the WeChat SDK: one IWXAPI per call, created with the app id that
 * AuthorHelper.platformKey gives for "weixin".
 */
public class WXHelper {

    public static IWXAPI createIWXAPI(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return WXAPIFactory.createWXAPI(appContext, AuthorHelper.platformKey(appContext, AuthorHelper.WEIXIN), true);
    }

    /**
     * Creates the API and registers the app id with WeChat, as every request and callback needs.
     */
    public static IWXAPI registerWx(Context context) {
        IWXAPI api = createIWXAPI(context);
        api.registerApp(AuthorHelper.platformKey(context, AuthorHelper.WEIXIN));
        return api;
    }

    public static boolean isWXAppInstalled(Context context, IWXAPI api) {
        if (api == null) {
            api = createIWXAPI(context);
        }
        return api.isWXAppInstalled();
    }

    public static boolean isWXSupportMiniProgram(Context context, IWXAPI api) {
        if (api == null) {
            api = createIWXAPI(context);
        }
        return api.getWXAppSupportAPI() >= Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT;
    }
}
