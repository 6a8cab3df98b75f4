/*
 * Configures and starts the Baidu ad SDK once, with debug off, an app id, a WeChat app id looked
 * up through AuthorHelper, and a listener that only logs success or failure. After init it sets
 * the SDK's data permissions. Device ID reading follows the user's privacy-dialog agreement, while
 * location and the installed-app list stay off.
 */
package com.torbedor.shortplay.ad.init.holder;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.torbedor.app.shortplay.login.author.AuthorHelper;
import com.torbedor.utils.NetwarnConfirm;

public class BDAdManagerHolder {
    public static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            //百度推广
            new BDAdConfig
                    .Builder()
                    .setDebug(false)
                    .setAppsid("YOUR_BAIDU_APP_SID")//百度移动联盟媒体 Appsid
                    .setWXAppid(AuthorHelper.platformKey(context, "weixin")) //微信开放平台申请的应用id
                    .setBDAdInitListener(new BDAdConfig.BDAdInitListener() { //SDK 初始化监听
                        @Override
                        public void success() {
                            Log.e("MobadsApplication", "SDK初始化成功");
                        }

                        @Override
                        public void fail() {
                            Log.e("MobadsApplication", "SDK初始化失败");
                        }
                    })
                    .build(context)  //开始构建
                    .init();
            MobadsPermissionSettings.setPermissionReadDeviceID(NetwarnConfirm.isAgreePrivacyDialog());
            MobadsPermissionSettings.setPermissionLocation(false);
            MobadsPermissionSettings.setPermissionAppList(false);
            // The flag is set once the builder's init() returns, without waiting for the listener,
            // so a failed init is not retried by later calls.
            sInit = true;
        }
    }
}
