// Stand-in for the Tencent HTTPDNS config: holds the settings the app builds (the resolver stand-in does not use them).
package com.tencent.msdk.dns;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class DnsConfig {

    final String appId;
    final Set<String> preLookupDomains;
    final int timeoutMills;

    /**
     * Only appId, the pre-lookup domains and the timeout reach this config; dnsId, dnsKey, dnsIp,
     * token, https, log level, net stack, cache and report settings stay in the builder, while the
     * Tencent HTTPDNS library's config carries them to its resolver.
     */
    private DnsConfig(Builder b) {
        appId = b.appId;
        preLookupDomains = b.preLookupDomains;
        timeoutMills = b.timeoutMills;
    }

    public static class Builder {
        private String appId;
        private String dnsId;
        private String dnsKey;
        private String dnsIp;
        private String token;
        private boolean https;
        private int logLevel;
        private int netStack;
        private boolean useExpiredIp;
        private boolean cachedIp;
        private boolean report;
        private int timeoutMills;
        private final Set<String> preLookupDomains = new LinkedHashSet<>();
        private final Set<String> persistentCacheDomains = new LinkedHashSet<>();

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder dnsId(String dnsId) {
            this.dnsId = dnsId;
            return this;
        }

        public Builder dnsKey(String dnsKey) {
            this.dnsKey = dnsKey;
            return this;
        }

        public Builder dnsIp(String dnsIp) {
            this.dnsIp = dnsIp;
            return this;
        }

        public Builder https() {
            this.https = true;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder preLookupDomains(String... domains) {
            preLookupDomains.addAll(Arrays.asList(domains));
            return this;
        }

        public Builder persistentCacheDomains(String... domains) {
            persistentCacheDomains.addAll(Arrays.asList(domains));
            return this;
        }

        public Builder setCustomNetStack(int netStack) {
            this.netStack = netStack;
            return this;
        }

        public Builder setUseExpiredIpEnable(boolean enable) {
            this.useExpiredIp = enable;
            return this;
        }

        public Builder setCachedIpEnable(boolean enable) {
            this.cachedIp = enable;
            return this;
        }

        public Builder timeoutMills(int timeoutMills) {
            this.timeoutMills = timeoutMills;
            return this;
        }

        public Builder enableReport(boolean enable) {
            this.report = enable;
            return this;
        }

        public DnsConfig build() {
            return new DnsConfig(this);
        }
    }
}
