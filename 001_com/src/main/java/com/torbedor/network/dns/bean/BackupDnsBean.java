package com.torbedor.network.dns.bean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backup DNS config: per original host its backup hosts, and per CDN key (a download's domain
 * hint) each CDN host with its replacement hosts, tried in order.
 */
public class BackupDnsBean {
    public Map<String, DomainConfig> mDnsDomain = new ConcurrentHashMap<>();
    public Map<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> mDnsCdn = new ConcurrentHashMap<>();

    public static class DomainConfig {
        /** 0: replace the host by one of backupHosts; other types are not applied. */
        public int type;
        public List<String> backupHosts;
    }
}
