// Stand-in for the Pangle (TT) ad SDK: init succeeds on the main thread when an app id is given (fails through the callback otherwise); the manager offers no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Looper;

public class TTAdSdk {

    private static volatile TTAdManager manager;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            if (callback != null) {
                callback.fail(4000, "app id is empty");
            }
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (callback != null) {
                callback.fail(4000, "init must run on the main thread");
            }
            return;
        }
        manager = new TTAdManager();
        if (callback != null) {
            callback.success();
        }
    }

    /** Null until init has succeeded. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
