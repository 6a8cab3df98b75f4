/*
 * Reads the DNS servers of the active network from its ConnectivityManager link properties.
 */
package com.torbedor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;
import java.util.Random;

/**
 * Network addresses of the device.
 */
public class IPUtils {
    private static final Random RANDOM = new Random();

    /**
     * One of the DNS servers of the active network, picked at random; "" when none is known.
     */
    public static String getRadomDNSServer() {
        // Any exception, including the one raised when ContextUtils holds no Application yet,
        // yields "".
        try {
            Context context = ContextUtils.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
            List<InetAddress> servers = lp == null ? null : lp.getDnsServers();
            if (servers == null || servers.isEmpty()) {
                return "";
            }
            // nextInt(size) picks an index from 0 to size - 1; with two servers each is returned
            // about half the time.
            return servers.get(RANDOM.nextInt(servers.size())).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
