// Stand-in for the Baidu Mobads SDK config: init succeeds when an app sid is given (fails through the listener otherwise); it offers no ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Success here depends only on a non-empty app sid, and no SDK is started. The debug flag, WeChat
 * app id and build context are stored or taken but never read, unlike the Mobads SDK, which uses
 * them at init.
 */
public class BDAdConfig {

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private final String appsid;
    private final BDAdInitListener listener;

    private BDAdConfig(Builder b) {
        appsid = b.appsid;
        listener = b.listener;
    }

    public void init() {
        boolean ok = appsid != null && !appsid.isEmpty();
        if (listener != null) {
            if (ok) {
                listener.success();
            } else {
                listener.fail();
            }
        }
    }

    public static class Builder {
        private boolean debug;
        private String appsid;
        private String wxAppId;
        private BDAdInitListener listener;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setWXAppid(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
