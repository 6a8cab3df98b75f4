// Stand-in for the APM Insight crash SDK: catches uncaught Java exceptions, logs them with the app's custom data, tells the registered callbacks and passes the crash on.
package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs a default uncaught-exception handler that collects the page tags, custom data and user
 * id into one logcat line, runs the callbacks registered for JAVA or ALL, then passes the crash to
 * the previous handler. Here the report only goes to logcat, unlike the APM Insight SDK, which
 * uploads crash reports to its server.
 */
public class MonitorCrash {

    private final Config config;
    private final List<Object[]> callbacks = new CopyOnWriteArrayList<>();

    private MonitorCrash(Config config) {
        this.config = config;
    }

    public static MonitorCrash init(Context context, Config config) {
        final MonitorCrash monitor = new MonitorCrash(config);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                monitor.onJavaCrash(thread, error);
            } catch (Throwable ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
        return monitor;
    }

    public void registerCrashCallback(ICrashCallback callback, CrashType type) {
        callbacks.add(new Object[]{callback, type});
    }

    void onJavaCrash(Thread thread, Throwable error) {
        String stack = Log.getStackTraceString(error);
        Map<String, String> data = new HashMap<>();
        if (config.pageViewTags != null) {
            data.putAll(config.pageViewTags);
        }
        if (config.customData != null) {
            Map<? extends String, ? extends String> user = config.customData.getUserData(CrashType.JAVA);
            if (user != null) {
                data.putAll(user);
            }
        }
        String user = config.dynamicParams != null ? config.dynamicParams.getUserId() : null;
        Log.e("MonitorCrash", "aid=" + config.aid + " version=" + config.versionName + "(" + config.versionCode
                + ") channel=" + config.channel + " user=" + user + " data=" + data + "\n" + stack);
        for (Object[] entry : callbacks) {
            CrashType wanted = (CrashType) entry[1];
            if (wanted == CrashType.ALL || wanted == CrashType.JAVA) {
                ((ICrashCallback) entry[0]).onCrash(CrashType.JAVA, stack, thread);
            }
        }
    }

    public static class Config {
        final String aid;
        String token;
        String channel;
        String versionName;
        long versionCode;
        AttachUserData customData;
        Map<String, String> pageViewTags;
        IDynamicParams dynamicParams;

        private Config(String aid) {
            this.aid = aid;
        }

        public static Config app(String aid) {
            return new Config(aid);
        }

        public Config token(String token) {
            this.token = token;
            return this;
        }

        public Config channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Config versionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Config customData(AttachUserData customData) {
            this.customData = customData;
            return this;
        }

        public Config pageViewTags(Map<String, String> tags) {
            this.pageViewTags = tags;
            return this;
        }

        public Config dynamicParams(IDynamicParams params) {
            this.dynamicParams = params;
            return this;
        }

        public Config build() {
            return this;
        }

        public interface IDynamicParams {
            String getUserId();

            String getDid();
        }
    }
}
