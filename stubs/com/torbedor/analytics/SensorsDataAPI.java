// Stand-in for the analytics SDK: queues tracked events with their super, dynamic and own properties and uploads them as a JSON array to the configured server URL (through URL.redirect).
package com.torbedor.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SensorsDataAPI extends AbstractSensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";
    private static volatile SensorsDataAPI instance;
    /** Answers sharedInstance() before start: tracks nothing. */
    private static final SensorsDataAPI NOT_STARTED = new SensorsDataAPI(null, null);

    private final SAConfigOptions options;
    private final SharedPreferences prefs;
    private final JSONObject superProperties = new JSONObject();
    /**
     * Events wait only in memory in this stub, so queued events are lost when the process ends;
     * the Sensors Analytics SDK keeps them in a local database until they are uploaded.
     */
    private final LinkedList<String> queue = new LinkedList<>();
    private final Object uploadLock = new Object();
    private volatile SensorsDataDynamicSuperProperties dynamicSuperProperties;
    private volatile String loginId;
    private long queuedBytes;
    private ScheduledExecutorService worker;

    private SensorsDataAPI(Context context, SAConfigOptions options) {
        this.options = options;
        this.prefs = context != null ? context.getSharedPreferences("sensors_data", Context.MODE_PRIVATE) : null;
    }

    public static SensorsDataAPI startWithConfigOptions(Context context, SAConfigOptions options) {
        synchronized (SensorsDataAPI.class) {
            if (instance == null) {
                SensorsDataAPI api = new SensorsDataAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context, options);
                api.worker = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "sensors-upload");
                    t.setDaemon(true);
                    return t;
                });
                if (options.flushIntervalMs > 0) {
                    api.worker.scheduleWithFixedDelay(api::flushSync, options.flushIntervalMs, options.flushIntervalMs, TimeUnit.MILLISECONDS);
                }
                instance = api;
            }
            return instance;
        }
    }

    public static SensorsDataAPI sharedInstance() {
        SensorsDataAPI api = instance;
        return api != null ? api : NOT_STARTED;
    }

    public void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        synchronized (superProperties) {
            merge(superProperties, properties);
        }
    }

    public void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        dynamicSuperProperties = properties;
    }

    /** A new login id is recorded with a "$SignUp" event; an empty id is ignored. */
    public void login(String id) {
        if (options == null || id == null || id.isEmpty() || id.equals(loginId)) {
            return;
        }
        loginId = id;
        track("$SignUp", null);
    }

    /** Tracks "$AppInstall" once per installation. */
    public void trackAppInstall(JSONObject properties) {
        if (options == null || prefs.getBoolean("app_install_tracked", false)) {
            return;
        }
        prefs.edit().putBoolean("app_install_tracked", true).apply();
        track("$AppInstall", properties);
    }

    /** Forgets the login id at app exit; queued events stay. */
    public void onAppExitClearData() {
        loginId = null;
    }

    public void track(String eventName, JSONObject properties) {
        if (options == null || eventName == null || options.blockEvents.contains(eventName)) {
            return;
        }
        try {
            JSONObject all = new JSONObject();
            synchronized (superProperties) {
                merge(all, superProperties);
            }
            SensorsDataDynamicSuperProperties dynamic = dynamicSuperProperties;
            if (dynamic != null) {
                merge(all, dynamic.getDynamicSuperProperties());
            }
            merge(all, properties);
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("_track_id", incrementId.incrementAndGet());
            event.put("distinct_id", loginId != null ? loginId : anonymousId());
            event.put("anonymous_id", anonymousId());
            if (loginId != null) {
                event.put("login_id", loginId);
            }
            event.put("properties", all);
            String text = event.toString();
            if (options.logEnabled) {
                Log.i(TAG, text);
            }
            int size;
            synchronized (queue) {
                queue.addLast(text);
                queuedBytes += text.length();
                while (queuedBytes > options.maxCacheSize && !queue.isEmpty()) {
                    queuedBytes -= queue.removeFirst().length();
                }
                size = queue.size();
            }
            if (size >= options.flushBulkSize) {
                flush();
            }
        } catch (Exception e) {
            Log.w(TAG, "track " + eventName + " failed", e);
        }
    }

    /** Uploads the queued events on the SDK's thread. */
    public void flush() {
        if (worker != null) {
            worker.execute(this::flushSync);
        }
    }

    /** Uploads the queued events on the caller's thread; they leave the queue once the server took them. */
    public void flushSync() {
        if (options == null) {
            return;
        }
        synchronized (uploadLock) {
            List<String> batch;
            synchronized (queue) {
                batch = new ArrayList<>(queue);
            }
            if (batch.isEmpty()) {
                return;
            }
            // This stub posts the batch as a plain JSON array; the Sensors Analytics SDK sends it
            // gzip-compressed and Base64-encoded in a form field.
            StringBuilder body = new StringBuilder("[");
            for (String e : batch) {
                body.append(body.length() > 1 ? "," : "").append(e);
            }
            body.append(']');
            if (post(body.toString())) {
                synchronized (queue) {
                    for (String e : batch) {
                        if (queue.remove(e)) {
                            queuedBytes -= e.length();
                        }
                    }
                }
            }
        }
    }

    private boolean post(String body) {
        HttpURLConnection conn = null;
        try {
            String url = com.torbedor.network.URL.redirect(options.serverUrl);
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String anonymousId() {
        String id = prefs.getString("anonymous_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("anonymous_id", id).apply();
        }
        return id;
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                into.put(key, from.get(key));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
