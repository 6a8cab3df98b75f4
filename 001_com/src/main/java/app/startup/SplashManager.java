/*
 * Decides when splash ads appear and ends the splash screen through a Handler message loop. Static
 * helpers cover the hot splash, which starts SplashHotActivity when SplashConfig says one is due,
 * and the cold-start check, which needs a launcher intent and the SplashConfig policy. An instance
 * creates the ad view through SplashConfig and hands it the handler, and the ad code and callers
 * post message codes to that handler. dispatchMessage records the ad's end in SplashAdState and,
 * on code 15, calls SplashListener.onSplashEnd once at most, guarded by splashTimeoutFired, unless
 * the ad was clicked.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.base.listener.ISplashView;
import com.torbedor.shortplay.splash.SplashHotActivity;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.ToastUtil;

import java.util.Set;

import t6.SplashAdState;
import t6.SplashConfig;

public class SplashManager {

    public static final String LOG_TAG = "开屏";

    /**
     * Returns early when SplashHotActivity is already on top, so coming back from the hot splash
     * does not start another one. The showing flag is reset first and set again only when a hot
     * splash is due and ads are enabled.
     */
    public static void launchHotSplash(Activity activity) {
        if (ActivityStack.getInstance().getTopActivity() instanceof SplashHotActivity) {
            return;
        }
        SplashConfig.setHotSplashShowing(false);
        boolean hotSplashDue = SplashConfig.isHotSplashDue();
        boolean canShowAd = SplashConfig.isAdEnabled();
        if (hotSplashDue && canShowAd) {
            SplashConfig.setHotSplashShowing(true);
            // The start runs in a Runnable posted to the current handler;
            // overridePendingTransition(0, 0) removes the enter and exit animations, and any
            // exception from starting is swallowed.
            HandlerUtil.getCurrHandler().post((Runnable) () -> {
                Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), SplashHotActivity.class);
                try {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                } catch (Exception ignored) {

                }
            });
        }
    }

    public static boolean isLauncherIntent(Intent intent) {
        // A null intent gives an empty action, so the result is false.
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent == null ? null : intent.getCategories();
        // True only for ACTION_MAIN together with CATEGORY_LAUNCHER, which marks a start from the
        // launcher icon.
        return (STR.isEmptyNull(action) || !action.equals("android.intent.action.MAIN") || categories == null || !categories.contains("android.intent.category.LAUNCHER")) ? false : true;
    }


    public static boolean shouldColdStart(Intent intent) {
        boolean launcherIntent = isLauncherIntent(intent);
        boolean splashRequired = SplashConfig.matchesColdStartPolicy();
        LOG.D(LOG_TAG, "检查是否需求要冷启动展示广告");
        LOG.D(LOG_TAG, "=========================================");
        LOG.D(LOG_TAG, "是否是从桌面进入   ： " + launcherIntent);
        LOG.D(LOG_TAG, "是否符合广告冷启动策略   ： " + splashRequired);
        LOG.D(LOG_TAG, "=========================================");
        return launcherIntent
                && splashRequired;
    }

    public final SplashAdState adState = new SplashAdState();

    public final SplashConfig config = new SplashConfig();


    /**
     * Set when case 15 first calls onSplashEnd, so later 15 messages do not call it again.
     */
    public boolean splashTimeoutFired;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            SplashManager.this.dispatchMessage(msg);
        }
    };


    public ISplashView splashView;

    public static boolean coldStartShown = false;

    public void clearSplashView() {
        splashView = null;
    }

    public View createAdView(Context context) {

        if (SplashConfig.isAdEnabled()) {
            LOG.D(LOG_TAG, "本次展示商业化开屏广告");
            // The ad view receives the handler so it can post the codes that dispatchMessage
            // handles.
            splashView = config.createSplashView(context, handler);
            return (View) splashView;
        }
        LOG.D(LOG_TAG, "广告view 为 null ,本次展示默认图");
        return null;
    }

    public ISplashView getSplashView() {
        return splashView;
    }


    // 2 shows a toast, 15 ends the splash, 22 and 24 end it after a failed or skipped ad.
    public void dispatchMessage(final Message msg) {
        switch (msg.what) {
            case 22:
                adState.markEnd(2);
                handler.sendEmptyMessage(15);
                break;
            case 15:
                // While the ad counts as clicked, pending 15 messages are removed and the splash
                // is not ended here.
                if (getSplashView() != null && getSplashView().isClickedAdv()) {
                    handler.removeMessages(15);
                    return;
                }

                // The splash ends only when the listener is not paused; a 15 that arrives while
                // paused is consumed, so ending needs a later 15, for example from
                // checkFinishAfterAd.
                if (listener != null && !listener.isPaused() && !splashTimeoutFired) {
                    splashTimeoutFired = true;
                    if (listener != null) listener.onSplashEnd();
                }

                break;
            case 24:
                if (getSplashView() != null
                        && !getSplashView().loadAd()) {
                    adState.markEnd(2);
                    handler.sendEmptyMessage(15);
                }
                break;
            case 2:
                ToastUtil.showShort((String) msg.obj);
                break;
        }
    }


    public void initAds() {
        if (splashView != null) {
            splashView.initAdManager();
        }
    }


    public boolean canShowAd() {
        return config != null && SplashConfig.isAdEnabled();
    }

    public boolean loadAd2() {
        // The start is recorded even without a splash view, and false is returned in that case.
        adState.markStart(2);
        return splashView != null && splashView.loadAd();
    }


    public void triggerEnterAd() {
        // Ends the splash directly for an enter ad and skips the splashTimeoutFired guard.
        if (getSplashView() != null && getSplashView().isEnterAd()) {
            if (listener != null) {
                listener.onSplashEnd();
            }
        }
    }

    public void checkFinishAfterAd() {
        // Sends 15 only once SplashAdState reports the ad as ended; otherwise it does nothing.
        if (adState.isEnded()) {
            handler.sendEmptyMessage(15);
        }
    }

    public void scheduleFinish() {
        sendMessage(15);
    }


    public void sendDelayedMessage(int what, int delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }


    public void sendMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }



    public void postMessage(Message msg) {
        if (handler != null && msg != null) {
            handler.sendMessage(msg);
        }
    }


    public SplashListener listener;

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public interface SplashListener {
        void onSplashEnd();

        boolean isPaused();
    }
}
