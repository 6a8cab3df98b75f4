/*
 * Singleton that implements ICommercialAdProvider by forwarding each call to the provider
 * registered with Router under ICommercialAdProvider.PATH. Holder creates the one instance on the
 * first getInstance() call, and the constructor does a first lookup. After that, each method goes
 * through service(), which repeats the Router lookup only while mRealService is still null.
 * Arguments and return values pass through unchanged, so callers can hold AdProxy.getInstance()
 * without knowing when the real provider appears.
 */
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

public class AdProxy implements ICommercialAdProvider {

    /**
     * Cached delegate; it is public, so other code can replace it, and service() keeps whatever
     * non-null value is stored here.
     */
    public ICommercialAdProvider mRealService;

    public static AdProxy getInstance() {
        return Holder.instance;
    }

    @NotNull
    private ICommercialAdProvider getProvider() {
        // The cast assumes the object Router holds under PATH implements ICommercialAdProvider;
        // any other type there raises ClassCastException.
        ICommercialAdProvider adProvider = (ICommercialAdProvider) Router.getInstance().getProvider(ICommercialAdProvider.PATH);
        return adProvider;
    }

    /**
     * The provider found through Router, looked up again while none is registered.
     */
    private ICommercialAdProvider service() {
        if (mRealService == null) {
            mRealService = getProvider();
        }
        return mRealService;
    }

    @Nullable
    @Override
    public Bundle transact(Bundle data,@Nullable Callback callback) {
        return service().transact(data, callback);
    }

    @Override
    public boolean queryFunction(String action) {
        return service().queryFunction(action);
    }

    @Override
    public Object transact(String action, Object... args) {
        return service().transact(action, args);
    }

    @Override
    public Object transactObject(int action, Object data, Callback callback) {
        return service().transactObject(action, data, callback);
    }

    @Override
    public IAdPosManager getAdPosManager(Activity activity, ViewGroup viewGroup, Bundle bundle, Callback callback) {
        return service().getAdPosManager(activity, viewGroup, bundle, callback);
    }

    @Override
    public IRewardVideoManager showUnlockChapterWindow(Activity activity, ViewGroup viewGroup, Bundle bundle, Callback callback) {
        return service().showUnlockChapterWindow(activity, viewGroup, bundle, callback);
    }

    @Override
    public void onDestroy() {
        service().onDestroy();
    }

    /**
     * Arguments are passed by position, so channelId here arrives as the interface's activityCode
     * and strategyId as its channelId.
     */
    @Override
    public void loadAdStrategy(String channelId, String strategyId) {
        service().loadAdStrategy(channelId, strategyId);
    }

    @Override
    public void loadAdStrategyOnce(String activityCode, String channelId, Bundle bundle) {
        service().loadAdStrategyOnce(activityCode, channelId, bundle);
    }

    @Override
    public void loadAdStrategy(String activityCode, String channelId, Bundle bundle) {
        service().loadAdStrategy(activityCode, channelId, bundle);
    }

    @Override
    public boolean isShowAd(Bundle bundle) {
        return service().isShowAd(bundle);
    }

    @Override
    public IAdPosManager getFeedsVideoManager(Activity activity, Bundle bundle) {
        return service().getFeedsVideoManager(activity, bundle);
    }

    @Override
    public boolean initSdk(Application application) {
        return service().initSdk(application);
    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        return service().getSplashView(context, handler);
    }

    private AdProxy() {
        // A provider registered with Router only later is picked up by service() on the next call.
        mRealService = getProvider();
    }

    /**
     * Holder pattern: the JVM initialises Holder, and so builds the single AdProxy, only when
     * getInstance() first reads the field, and class initialisation runs once even across threads.
     */
    public static final class Holder {
        public static final AdProxy instance = new AdProxy();
    }
}
