/*
 * Plugin application entry point that stores itself in a static field and starts the video SDK on
 * creation, passing fixed identifiers, the device channel and the build's version code as a
 * string.
 */
package com.torbedor.shortplay.player;

import android.app.Application;
import android.content.Context;

import com.torbedor.modulep.base.PluginBaseApp;
import com.torbedor.shortplay.player.player.VodSDK;
import com.torbedor.utils.Device;

/**
 * 短剧播放器插件
 */
public class PlayerPluginApp extends PluginBaseApp {

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_NAME = "duanju_app_yimi";
    private static final String APP_VERSION = String.valueOf(BuildConfig.VERSION_CODE);
    private static final String APP_REGION = "china";
    private static final String LICENSE_URI = "assets:///license2/l-104054-ch-vod-a-YOUR_APP_ID.lic";

    public static Application mApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before VodSDK.init runs, so the static reference is already set while the SDK
        // initializes.
        mApplication = this;
        VodSDK.init(this, APP_ID, APP_NAME, Device.getChannel(), APP_VERSION, APP_REGION, LICENSE_URI);
    }
}
