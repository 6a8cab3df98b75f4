// Stand-in for the Shumei anti-fraud SDK: makes a device id on this device (kept across runs) and reports it to the server-id callback from its own thread.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SmAntiFraud {

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private Set<String> notCollect = new HashSet<>();

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setNotCollect(Set<String> fields) {
            this.notCollect = fields;
        }
    }

    private static volatile IServerSmidCallback serverIdCallback;
    private static volatile String deviceId = "";

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    /** Returns at once; the id is made on a worker thread, then the callback hears of it. */
    public static void create(Context context, SmOption option) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final boolean configured = option != null && option.organization != null && !option.organization.isEmpty();
        Thread worker = new Thread(() -> {
            IServerSmidCallback callback = serverIdCallback;
            if (!configured) {
                if (callback != null) {
                    callback.onError(-1);
                }
                return;
            }
            SharedPreferences prefs = app.getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", "");
            if (id.isEmpty()) {
                id = "B" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", id).apply();
            }
            deviceId = id;
            if (callback != null) {
                callback.onSuccess(id);
            }
        }, "smantifraud");
        worker.start();
    }

    /** "" until create has made the id. */
    public static String getDeviceId() {
        return deviceId;
    }
}
