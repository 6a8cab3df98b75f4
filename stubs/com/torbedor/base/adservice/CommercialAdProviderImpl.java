// Stand-in for the ad service plugin (pluginwebdiff_ad_shortplay) behind ICommercialAdProvider.PATH: offers no ad.
package com.torbedor.base.adservice;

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
import com.torbedor.base.router.ICommercialAdProvider;

/**
 * No ad position, no unlock window, no splash ad; the SDK never starts and no ad is ever shown.
 */
public class CommercialAdProviderImpl implements ICommercialAdProvider {

    @Override
    public boolean queryFunction(String tag) {
        return false;
    }

    @Override
    public Object transact(String functionId, Object... args) {
        return null;
    }

    @Override
    public Bundle transact(Bundle data, Callback callback) {
        return null;
    }

    @Override
    public Object transactObject(int action, Object data, Callback callback) {
        return null;
    }

    @Override
    public IAdPosManager getAdPosManager(Activity activity, ViewGroup container, Bundle extra, Callback callback) {
        return null;
    }

    @Override
    public IRewardVideoManager showUnlockChapterWindow(Activity activity, ViewGroup container, Bundle extras, Callback callback) {
        return null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void loadAdStrategy(String activityCode, String channelId) {
    }

    @Override
    public void loadAdStrategyOnce(String activityCode, String channelId, Bundle extra) {
    }

    @Override
    public void loadAdStrategy(String activityCode, String channelId, Bundle extra) {
    }

    @Override
    public boolean isShowAd(Bundle extra) {
        return false;
    }

    @Override
    public IAdPosManager getFeedsVideoManager(Activity activity, Bundle bundle) {
        return null;
    }

    @Override
    public boolean initSdk(Application application) {
        return false;
    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        return null;
    }
}
