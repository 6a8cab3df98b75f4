/*
 * Tests that NetworkChangeReceiver posts a wifi-to-mobile change to LiveDataBus. switchTo sets the
 * shadow ConnectivityManager's active network, sends the connectivity broadcast and idles the main
 * looper. The test then reads the channel named "key_network_change_wifi_4G" after each switch.
 */
package com.torbedor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.MutableLiveData;

import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.livedatabus.LiveDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppTestRunner.class)
public class NetworkChangeReceiverTest {

    private static void switchTo(Application app, int type) {
        // A connected, available network of the given type, with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // Setting the active network alone notifies nobody; the broadcast is what reaches the
        // receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // caller reads the bus.
        ShadowLooper.idleMainLooper();
    }

    /** The app watches connectivity: a change from wifi to mobile data is posted as CONNECTED_4G; the first state is not posted. */
    @Test
    public void wifiToMobilePostsConnected4G() {
        Application app = RuntimeEnvironment.getApplication();
        MutableLiveData<NetworkChangeReceiver.NetworkStatus> status = LiveDataBus.get()
                .with("key_network_change_wifi_4G", NetworkChangeReceiver.NetworkStatus.class);
        switchTo(app, ConnectivityManager.TYPE_WIFI);
        // Null shows nothing was posted for the first state seen.
        assertNull(status.getValue());
        switchTo(app, ConnectivityManager.TYPE_MOBILE);
        assertEquals(NetworkChangeReceiver.NetworkStatus.CONNECTED_4G, status.getValue());
    }
}
