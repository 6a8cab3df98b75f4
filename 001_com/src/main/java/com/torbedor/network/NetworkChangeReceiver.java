/*
 * Keeps one receiver per application context and compares each broadcast with the status the same
 * receiver saw before. The static register guard stops duplicate registrations. getStatus reduces
 * the active network to one of three values. The mLastStatus field carries the previous value
 * between onReceive calls, so only transitions reach the bus.
 */
package com.torbedor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.utils.LOG;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.utils.livedatabus.LiveDataBusCommonConstant;

/**
 * Watches connectivity and posts each change of network kind on LiveDataBus
 * "key_network_change_wifi_4G" as a {@link NetworkStatus}. The state found when it starts is only
 * remembered, not posted.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";

    /**
     * Compared by identity with the application context, so register calls from any activity of
     * the same application return early after the first.
     */
    private static Context sRegisteredWith;

    public enum NetworkStatus {
        CONNECTED_WIFI,
        CONNECTED_4G,
        DISCONNECTED
    }

    private NetworkStatus mLastStatus;

    /** Registers a receiver with the application context, once per application. */
    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        if (sRegisteredWith == app) {
            return;
        }
        sRegisteredWith = app;
        app.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static NetworkStatus getStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.DISCONNECTED;
        }
        // Any connected network type other than TYPE_WIFI, not only mobile data, is reported as
        // CONNECTED_4G.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.CONNECTED_WIFI : NetworkStatus.CONNECTED_4G;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStatus status = getStatus(context);
        // The new status is stored before the check so it is kept even when nothing is posted; for
        // example WIFI then WIFI posts nothing, while WIFI then DISCONNECTED posts DISCONNECTED.
        NetworkStatus last = mLastStatus;
        mLastStatus = status;
        if (last == null || last == status) {
            return;
        }
        LOG.D(TAG, "network " + last + " -> " + status);
        // Only the new status is posted; observers that need the previous one must keep it
        // themselves.
        LiveDataBus.get().with(LiveDataBusCommonConstant.KEY_NETWORK_CHANGE_WIFI_4G, NetworkStatus.class).postValue(status);
    }
}
