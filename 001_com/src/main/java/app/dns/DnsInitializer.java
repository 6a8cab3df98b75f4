/*
 * Configures the HTTP DNS resolver singleton with fixed credentials, queries over HTTPS with a
 * one-second timeout, and pre-resolves and persistently caches a single domain. The resolver may
 * fall back to expired or cached addresses and has reporting turned on. It needs the application
 * context from ContextUtils to be available when it is called.
 */
package app.dns;

import android.util.Log;

import com.tencent.msdk.dns.DnsConfig;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.torbedor.utils.ContextUtils;

/**
 * Dns 启动初始化类
 */
public class DnsInitializer {

    /**
     * Builds a fresh config on each call and passes it to the singleton's init.
     */
    public static void initDns() {
        DnsConfig config = new DnsConfig.Builder()
                .appId("YOUR_APP_ID")
                .dnsId("YOUR_DNS_ID")
                .dnsKey("YOUR_DNS_KEY")
                .dnsIp("119.29.29.99")
                .https()
                .token("YOUR_TOKEN")
                .logLevel(Log.VERBOSE)
                .preLookupDomains("reader.example")
                .persistentCacheDomains("reader.example")
                .setCustomNetStack(3)
                .setUseExpiredIpEnable(true)
                .setCachedIpEnable(true)
                .timeoutMills(1000)
                .enableReport(true)//开启上报
                .build();
        MSDKDnsResolver.getInstance().init(ContextUtils.getContext(), config);
    }
}
