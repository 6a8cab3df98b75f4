/*
 * Starts every ad SDK holder once, on the main thread. initSdk runs InitRunnable directly when the
 * caller is already on the main looper, and otherwise posts a fresh one there. The volatile isInit
 * flag makes later calls return early. Holders run in a fixed order: TT, GDT, KS, BD, then FL.
 */
package com.torbedor.shortplay.ad.init;

import android.app.Application;
import android.os.Looper;

import com.torbedor.shortplay.ad.init.holder.BDAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.FLAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.GDTAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.KSAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.TTAdManagerHolder;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;

public class SdkManager {
    public static final String TAG = "sdk_init";
    public static volatile boolean isInit;

    public static void initSdk(Application app) {
        Runnable init = new InitRunnable(app);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            init.run();
        } else {
            HandlerUtil.runOnUiThread(new InitRunnable(app));
        }
    }

    public static boolean isInit() {
        return isInit;
    }

    public static class InitRunnable implements Runnable {
        public final Application mApp;

        public InitRunnable(Application app) {
            mApp = app;
        }

        @Override
        public void run() {
            if (isInit()) {
                return;
            }

            LOG.I(TAG, "sdk init");
            // The flag is set before the holder calls, so any initSdk issued while they run
            // returns at the check above. It also stays true if a holder call throws.
            isInit = true;
            TTAdManagerHolder.init(mApp);
            GDTAdManagerHolder.init(mApp);
            KSAdManagerHolder.init(mApp);
            BDAdManagerHolder.init(mApp);
            FLAdManagerHolder.init(mApp);

            LOG.I(TAG, "sdk init finish");
        }
    }
}
