// Stand-in for the Pangle (TT) ad SDK config: holds the app id and options the app sets.
package com.bytedance.sdk.openadsdk;

/**
 * Only the app id, app name and custom controller reach the built config. The other builder
 * options are stored and then dropped, whereas the Pangle SDK applies them to how its ads show and
 * download.
 */
public class TTAdConfig {

    final String appId;
    final String appName;
    final TTCustomController controller;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        controller = b.controller;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean textureView;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean debug;
        private int[] directDownloadNetworkType;
        private boolean multiProcess;
        private TTCustomController controller;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            this.textureView = use;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            this.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            this.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.multiProcess = support;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            this.controller = controller;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
