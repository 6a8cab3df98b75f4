/*
 * Holds session settings copied field by field from a Builder whose public fields callers fill in
 * directly. The identity fields are final, while the host lists and the callback can still be
 * reassigned.
 */
package app.session;

import android.content.Context;

import app.config.SessionDefaults;

import java.util.List;

/**
 * 会话配置。
 */
public final class SessionConfig {
    public final String appId;
    public final String appKey;
    public final String region;
    public final boolean enabled;
    public final Context context;
    public final String title;
    public List<String> allowedHosts;
    public List<String> blockedHosts;
    public List<String> extraHosts;
    public SessionCallback callback;

    public SessionConfig(Builder b) {
        this.appId = b.appId;
        this.appKey = b.appKey;
        this.region = b.region;
        this.enabled = b.enabled;
        this.context = b.context;
        this.title = b.title;
        this.allowedHosts = b.allowedHosts;
        this.blockedHosts = b.blockedHosts;
        this.extraHosts = b.extraHosts;
        this.callback = b.callback;
    }

    public static final class Builder {
        public String appId;
        public String appKey;
        public String region;
        public boolean enabled;
        public Context context;
        public String title;
        /**
         * The default host lists are the SessionDefaults list objects themselves, so every builder
         * left at the defaults, and every config built from it, shares them.
         */
        public List<String> allowedHosts = SessionDefaults.allowedHosts;
        public List<String> blockedHosts = SessionDefaults.blockedHosts;
        public List<String> extraHosts = SessionDefaults.extraHosts;
        public SessionCallback callback;
    }
}
