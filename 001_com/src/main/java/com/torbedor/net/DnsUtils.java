package com.torbedor.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dns;

/**
 * Name lookup for the channels. Hosts named in the v4 list (the cloud-config domains) are
 * connected over IPv4 only; every other host resolves as the system does.
 */
public class DnsUtils {
    private static final List<String> sV4Hosts = new CopyOnWriteArrayList<>();

    public static void setV4UrlList(ArrayList<String> hosts) {
        sV4Hosts.clear();
        if (hosts != null) {
            sV4Hosts.addAll(hosts);
        }
    }

    public static boolean isV4Host(String host) {
        return host != null && sV4Hosts.contains(host);
    }

    public static final Dns DNS = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> all = Dns.SYSTEM.lookup(hostname);
            if (!isV4Host(hostname)) {
                return all;
            }
            List<InetAddress> v4 = new ArrayList<>();
            for (InetAddress address : all) {
                if (address instanceof Inet4Address) {
                    v4.add(address);
                }
            }
            return v4.isEmpty() ? all : v4;
        }
    };
}
