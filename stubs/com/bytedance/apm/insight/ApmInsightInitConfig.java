// Stand-in for the ByteDance APM Insight SDK config: holds the app id, token, channel, the monitors switched on and the dynamic params.
package com.bytedance.apm.insight;

import java.util.Set;
import java.util.TreeSet;

/**
 * Each monitor switch only adds or removes a name in a sorted set, which ApmInsight.init logs in
 * debug mode. No monitor is started, unlike the APM Insight SDK, which begins block, FPS, memory
 * and other monitoring from these switches.
 */
public class ApmInsightInitConfig {

    final String aid;
    final String token;
    final String channel;
    final boolean debug;
    final Set<String> monitors;
    final IDynamicParams dynamicParams;

    private ApmInsightInitConfig(Builder b) {
        aid = b.aid;
        token = b.token;
        channel = b.channel;
        debug = b.debug;
        monitors = new TreeSet<>(b.monitors);
        dynamicParams = b.dynamicParams;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String aid;
        private String token;
        private String channel;
        private boolean debug;
        private final Set<String> monitors = new TreeSet<>();
        private IDynamicParams dynamicParams;

        private Builder monitor(String name, boolean on) {
            if (on) {
                monitors.add(name);
            } else {
                monitors.remove(name);
            }
            return this;
        }

        public Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder debugMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDynamicParams(IDynamicParams params) {
            this.dynamicParams = params;
            return this;
        }

        public Builder blockDetect(boolean on) {
            return monitor("block", on);
        }

        public Builder seriousBlockDetect(boolean on) {
            return monitor("seriousBlock", on);
        }

        public Builder fpsMonitor(boolean on) {
            return monitor("fps", on);
        }

        public Builder enableWebViewMonitor(boolean on) {
            return monitor("webview", on);
        }

        public Builder memoryMonitor(boolean on) {
            return monitor("memory", on);
        }

        public Builder batteryMonitor(boolean on) {
            return monitor("battery", on);
        }

        public Builder cpuMonitor(boolean on) {
            return monitor("cpu", on);
        }

        public Builder diskMonitor(boolean on) {
            return monitor("disk", on);
        }

        public Builder trafficMonitor(boolean on) {
            return monitor("traffic", on);
        }

        public Builder enableLogRecovery(boolean on) {
            return monitor("logRecovery", on);
        }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig(this);
        }
    }
}
