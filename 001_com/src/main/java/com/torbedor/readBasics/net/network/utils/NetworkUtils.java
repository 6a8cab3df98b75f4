/*
 * Static helpers. checkNotNull returns its argument or throws NullPointerException with the given
 * message. isNetworkAvailable treats a null context, a missing ConnectivityManager or no active
 * network as offline.
 */
package com.torbedor.readBasics.net.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** True when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnected is false while a network is still connecting; it does not test whether any
        // host can be reached.
        return info != null && info.isConnected();
    }
}
