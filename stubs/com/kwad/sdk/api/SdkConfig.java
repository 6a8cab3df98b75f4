// Stand-in for the Kuaishou ad SDK config: holds the app id and options the app sets.
package com.kwad.sdk.api;

public class SdkConfig {

    final String appId;
    final KsCustomController controller;

    private SdkConfig(Builder b) {
        appId = b.appId;
        controller = b.controller;
    }

    public static class Builder {
        private String appId;
        private boolean showNotification;
        private boolean debug;
        private KsCustomController controller;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder showNotification(boolean show) {
            this.showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            this.controller = controller;
            return this;
        }

        /**
         * Only app id and controller pass on; showNotification and debug are dropped here, unlike
         * the real SDK.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
