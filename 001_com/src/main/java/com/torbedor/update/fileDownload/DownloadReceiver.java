/*
 * Listens for connectivity broadcasts and, when the active network is connected, asks the download
 * manager to start its waiting downloads. One shared instance is registered and unregistered
 * through a flag, so repeated calls do nothing.
 */
package com.torbedor.update.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.utils.LOG;

import app.download.DownloadManager;

/**
 * Registered with ApkReceiver: when the network comes back, the downloads waiting for a slot
 * start again.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public static final String TAG = "DownloadReceiver";

    /**
     * Eager singleton, so register and unregister always act on the same receiver object.
     */
    private static final DownloadReceiver INSTANCE = new DownloadReceiver();

    private boolean registered;

    public static DownloadReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        // Prevents a second registration of the same receiver.
        if (registered) {
            return;
        }
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public synchronized void unregister(Context context) {
        // Skipped when not registered, since unregistering an unknown receiver throws
        // IllegalArgumentException.
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline, and nothing starts.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            LOG.I(TAG, "network back, start waiting downloads");
            DownloadManager.getInstance().startWaiting();
        }
    }
}
