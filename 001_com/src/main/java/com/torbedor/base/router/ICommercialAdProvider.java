/*
 * Ad service contract reached through Router at PATH; AdProxy looks it up there and forwards each
 * of its calls. It builds ad-position, feeds-video, unlock-chapter and splash objects bound to an
 * Activity or Context, loads ad strategies by activity code and channel, answers isShowAd from a
 * Bundle, and initialises the SDK with the Application.
 */
package com.torbedor.base.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.torbedor.base.listener.Callback;
import com.torbedor.base.listener.IAdPosManager;
import com.torbedor.base.listener.IRewardVideoManager;
import com.torbedor.base.listener.ISplashView;

/**
 *  广告接入服务
 */
public interface ICommercialAdProvider extends IScalableProvider {
    String PATH = "/plugin/pluginwebdiff_ad_shortplay/base/baseProviderImpl";
    String ACTION = "action";

    /**
     * Bundle-based generic call; transactObject is the variant keyed by an int action with an
     * Object payload.
     */
    Bundle transact(Bundle data, Callback callback);

    Object transactObject(int action, Object data, Callback callback);

    IAdPosManager getAdPosManager(Activity activity, ViewGroup container, Bundle extra, Callback callback);


    // 在结束解锁等节点，展示解锁章节等窗口
    IRewardVideoManager showUnlockChapterWindow(Activity activity, ViewGroup container, Bundle extras, Callback callback);

    // 屏幕后台，退出应用等释放需要的资源
    void onDestroy();

    /**
     * Overloads without and with an extra Bundle.
     */
    void loadAdStrategy(String activityCode, String channelId);

    void loadAdStrategyOnce(String activityCode, String channelId, Bundle extra);

    void loadAdStrategy(String activityCode, String channelId, Bundle extra);


    boolean isShowAd(Bundle extra);


    IAdPosManager getFeedsVideoManager(Activity activity, Bundle bundle);

    boolean initSdk(Application application);

    ISplashView getSplashView(Context context, Handler handler);
}
