package com.torbedor.base.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torbedor.base.router.ICommercialAdProvider;
import com.torbedor.router.api.Router;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton that forwards every ICommercialAdProvider call unchanged to the provider found through
 * Router.
 */
public class AdProxy implements ICommercialAdProvider {

    public final ICommercialAdProvider mRealService;

    public static AdProxy getInstance() {
        return Holder.instance;
    }

    @NotNull
    private ICommercialAdProvider getProvider() {
        // The cast fails with ClassCastException if PATH maps to another type. @NotNull adds no
        // runtime check, so a null result is stored as is.
        ICommercialAdProvider adProvider = (ICommercialAdProvider) Router.getInstance().getProvider(ICommercialAdProvider.PATH);
        return adProvider;
    }

    @Nullable
    @Override
    public Bundle transact(Bundle data,@Nullable Callback callback) {
        return mRealService.transact(data, callback);
    }

    @Override
    public boolean queryFunction(String action) {
        return mRealService.queryFunction(action);
    }

    @Override
    public Object transact(String action, Object... args) {
        return mRealService.transact(action, args);
    }

    @Override
    public Object transactObject(int action, Object data, Callback callback) {
        return mRealService.transactObject(action, data, callback);
    }

    @Override
    public IAdPosManager getAdPosManager(Activity activity, ViewGroup viewGroup, Bundle bundle, Callback callback) {
        return mRealService.getAdPosManager(activity, viewGroup, bundle, callback);
    }

    @Override
    public IRewardVideoManager showUnlockChapterWindow(Activity activity, ViewGroup viewGroup, Bundle bundle, Callback callback) {
        return mRealService.showUnlockChapterWindow(activity, viewGroup, bundle, callback);
    }

    @Override
    public void onDestroy() {
        mRealService.onDestroy();
    }

    @Override
    public void loadAdStrategy(String channelId, String strategyId) {
        mRealService.loadAdStrategy(channelId, strategyId);
    }

    @Override
    public void loadAdStrategyOnce(String activityCode, String channelId, Bundle bundle) {
        mRealService.loadAdStrategyOnce(activityCode, channelId, bundle);
    }

    @Override
    public void loadAdStrategy(String activityCode, String channelId, Bundle bundle) {
        mRealService.loadAdStrategy(activityCode, channelId, bundle);
    }

    @Override
    public boolean isShowAd(Bundle bundle) {
        return mRealService.isShowAd(bundle);
    }

    @Override
    public IAdPosManager getFeedsVideoManager(Activity activity, Bundle bundle) {
        return mRealService.getFeedsVideoManager(activity, bundle);
    }

    @Override
    public boolean initSdk(Application application) {
        return mRealService.initSdk(application);
    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        return mRealService.getSplashView(context, handler);
    }

    private AdProxy() {
        // The lookup runs once, when the instance is built. A provider registered with Router
        // later is never picked up, and every forwarded call uses the stored mRealService.
        mRealService = getProvider();
    }

    /**
     * The JVM initializes Holder only when getInstance first reads instance. That makes creation
     * lazy and thread-safe without explicit locking.
     */
    public static final class Holder {
        public static final AdProxy instance = new AdProxy();
    }
}
