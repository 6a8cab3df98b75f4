// Stand-in for the Tencent HTTPDNS resolver: there is no HTTPDNS service, so every lookup answers "" and the app falls back to the system resolver.
package com.tencent.msdk.dns;

import android.content.Context;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private volatile DnsConfig config;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DnsConfig dnsConfig) {
        config = dnsConfig;
    }

    /** IPs separated by ';'; "" when none are known. */
    public String getAddrByName(String domain) {
        return "";
    }
}
