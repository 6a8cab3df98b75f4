/*
 * Keeps a backup host table for network requests and rewrites URLs to and from it. startDnsCheck
 * queues a task that fetches a cloud config from one of ten built-in domains, moving to the next
 * domain on each error for at most three retries. A successful reply is parsed into backupDns, and
 * fixedHosts is rebuilt from it with one randomly chosen backup host per original host.
 * getFixedUrl and getFixedCdnUrl swap original hosts for backup or CDN ones, while getOriginHost,
 * getOriginCdnUrl and isBackupUrl map them back. Until a config arrives, backupDns and fixedHosts
 * are null and each rewrite returns its input.
 */
package com.torbedor.network.dns;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import backupdns.BackupDnsParser;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.DnsUtils;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.dns.bean.BackupDnsBean;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.utils.Device;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ProcessUtil;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderNetTask;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsManager {
    public final static String TAG = "DnsManager";

    public Handler mainHandler;
    public static final String HTTP_PREFIX = "http://";
    public ArrayList<String> domainList;
    public BackupDnsBean backupDns;
    /**
     * Shared across the chain of requestCloudConf calls in one check. StartCheckTask resets it to
     * zero, so each check gets its own three retries.
     */
    public int retryCount;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile DnsManager instance;

    public static DnsManager getInstance() {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }

        return instance;
    }

    public DnsManager() {
        // Fills the ten config domains in the fixed order that requestCloudConf walks through, and
        // passes the list to DnsUtils.
        domainList = new ArrayList();
        retryCount = 0;
        mainHandler = new Handler(Looper.getMainLooper());
        domainList.add("domain01.charlie.example");
        domainList.add("domain02.charlie.example");
        domainList.add("domain01.echo.example");
        domainList.add("domain01.foxtrot.example");
        domainList.add("domain03.charlie.example");
        domainList.add("domain02.echo.example");
        domainList.add("domain02.foxtrot.example");
        domainList.add("domain03.foxtrot.example");
        domainList.add("domain03.echo.example");
        domainList.add("domain04.charlie.example");
        DnsUtils.setV4UrlList(domainList);
    }

    private String buildCloudConfUrl(int index) {
        // Gives null past the end of the list. requestCloudConf wraps its index first, so calls
        // from there are always in range.
        if (index >= domainList.size()) {
            return null;
        } else {
            return "https://" + domainList.get(index) + "/cloudconf/confs";
        }
    }

    private void requestCloudConf(int index) {
        // A fresh random UUID per request, so no two config request URLs are the same.
        String param = UUID.randomUUID().toString();
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int eventCode, Object obj) {
                // 0 时换下一个域名重试，5 时解析返回的配置
                switch (eventCode) {
                    case AbsHttpChannel.EVENT_ON_ERROR:
                        // Each retry moves to the next domain. Starting at 8 with ten domains, the
                        // attempts go to 8, 9, 0 and 1, because 10 and 11 wrap through the modulo
                        // below. Then retryCount reaches 3 and the chain stops, leaving backupDns
                        // as it was.
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            requestCloudConf(index + 1);
                        }
                        break;
                    case AbsHttpChannel.EVENT_ON_FINISH_STRING:
                        if (obj instanceof String) {
                            BackupDnsBean bean = BackupDnsParser.parse((String) obj);
                            if (bean != null) {
                                // backupDns is replaced even when no entry qualifies for
                                // fixedHosts, so the CDN methods see the new config either way.
                                backupDns = bean;

                                ConcurrentHashMap<String, String> newHosts = new ConcurrentHashMap<String, String>();
                                Set<String> keys = backupDns.mDnsDomain.keySet();
                                for (String key : keys) {
                                    BackupDnsBean.DomainConfig dns = backupDns.mDnsDomain.get(key);
                                    // Only type 0 entries with a non-empty backupHosts list
                                    // produce a mapping. One host is picked at random, so two
                                    // checks can map the same domain to different backups.
                                    if (dns != null && dns.type == 0 && dns.backupHosts != null && dns.backupHosts.size() > 0) {
                                        int randomIndex = randomBelow(dns.backupHosts.size());
                                        String ip = dns.backupHosts.get(randomIndex);
                                        if (!TextUtils.isEmpty(ip)) {
                                            newHosts.put(key, ip);
                                        }
                                    }
                                }
                                // The new map is built completely and then assigned in one step,
                                // replacing the previous table rather than merging into it.
                                // Domains missing from this reply lose their mapping.
                                fixedHosts = newHosts;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        int index1 = index % this.domainList.size();
        String url = buildCloudConfUrl(index1) + "?random=" + param + "&p2=" + Device.CUSTOMER_ID + "&p3=" + Device.APP_UPDATE_VERSION;
        // The channel's own retries are set to zero, so switching domains in the error branch is
        // the only retry.
        httpChannel.setMaxRetryCount(0);
        httpChannel.getUrlStringSync(url);
    }

    private int randomBelow(int i) {
        // Math.random lies in [0, 1), so the result runs from 0 to i - 1, e.g. 0 to 9 for ten
        // domains. An i of 0 yields 0.
        return (int) (Math.random() * i);
    }

    public BackupDnsBean getBackupBean() {
        return backupDns;
    }

    /**
     * 获取固定的 CDN Url
     * @param url 原始 url
     * @param key cdn 配置 key
     * @param index 开启第几个 cdn 域名
     */
    public String getFixedCdnUrl(String url, String key, int index) {
        // Only CDN slots 0 to 2 are accepted. Every failed lookup below also returns the URL
        // unchanged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || index > 2|| backupDns == null || backupDns.mDnsCdn == null || backupDns.mDnsCdn.size() == 0) {
            return url;
        }
        Uri parse = Uri.parse(url);
        String host = parse.getHost();
        int port = parse.getPort();
        if (port != -1) {
            host = new StringBuilder()
                    .append(host)
                    .append(":")
                    .append(port)
                    .toString();
        }
        String res = null;
        if (!TextUtils.isEmpty(host) && backupDns.mDnsCdn.containsKey(key)) {
            ConcurrentHashMap<String,CopyOnWriteArrayList<String>> map = backupDns.mDnsCdn.get(key);
            if ( map == null || !map.containsKey(host)) return url;

            CopyOnWriteArrayList<String> cdnHosts = map.get(host);
            if (cdnHosts==null || cdnHosts.size() < index + 1) {
                return url;
            }
            String cdnUrl = cdnHosts.get(index);
            if (!TextUtils.isEmpty(cdnUrl)) {
                res = url.replace(host,cdnUrl);
            }
        }
        if (!TextUtils.isEmpty(res)) {
            url = res;
        }

        return url;
    }

    /**
     * Maps an original host to its chosen backup host. It is null until the first successful
     * config, and requestCloudConf replaces it as a whole.
     */
    public ConcurrentHashMap<String,String> fixedHosts;

    public String getFixedUrl(String url) {
        String temp = url;
        if (!TextUtils.isEmpty(url) && fixedHosts != null && fixedHosts.size() != 0) {
            Uri parse = Uri.parse(url);
            // Here the host is taken without its port, unlike getFixedCdnUrl, so only a port-less
            // key can match.
            String host = parse.getHost();
            String fixedUrl = null;
            if (!TextUtils.isEmpty(host) && fixedHosts.containsKey(host)) {
                String backupHost = fixedHosts.get(host);
                if (!TextUtils.isEmpty(backupHost)) {
                    fixedUrl = url.replace(host, backupHost);
                    LOG.e(fixedUrl);
                }
            }
            if (!TextUtils.isEmpty(fixedUrl)) {
                temp = fixedUrl;
            }
        }
        return temp;
    }

    public String getHost(String url) {
        String host = "";
        try {
            Uri parse = Uri.parse(url);
            int port = parse.getPort();
            // Returns "host:port" when an explicit port is present and the bare host otherwise;
            // the bare host may be null for a string with no authority. Any exception while
            // parsing gives null.
            if (port > 0) {
                host = parse.getHost() + ":" + port;
            } else {
                host = parse.getHost();
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }

        return host;
    }

    public String getOriginCdnUrl(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || backupDns == null || backupDns.mDnsCdn == null || backupDns.mDnsCdn.size() == 0) {
            return url;
        }
        Uri parse = Uri.parse(url);
        String host = parse.getHost();
        // The first CDN entry equal to the URL's port-less host wins, and the host is replaced
        // with its original key. Map iteration order is not defined, so if one CDN host is listed
        // under two originals, either may be returned.
        if (backupDns.mDnsCdn.containsKey(key)) {
            ConcurrentHashMap<String, CopyOnWriteArrayList<String>> map = backupDns.mDnsCdn.get(key);
            Set<String> keys = map.keySet();
            for (String originHost : keys) {
                CopyOnWriteArrayList<String> cdnHosts = map.get(originHost);
                if (cdnHosts != null) {
                    for (int i = 0; i < cdnHosts.size(); i++) {
                        if (host.equals(cdnHosts.get(i))) {
                            return url.replace(host, originHost);
                        }
                    }
                }
            }
        }

        return url;
    }

    /**
     * 获取原始域名
     */
    public String getOriginHost(String host) {
        // containsValue is an exact comparison, so the case-insensitive loop below only runs once
        // an exact match already exists.
        if (!TextUtils.isEmpty(host) && fixedHosts != null && fixedHosts.containsValue(host)) {
            Set<String> keys = fixedHosts.keySet();
            for (String key : keys) {
                if (host.equalsIgnoreCase(fixedHosts.get(key))) {
                    return key;
                }
            }
        }
        return host;
    }

    /**
     * 判断是否是备份url
     */
    public boolean isBackupUrl(String url) {
        boolean isBackup = false;
        if (TextUtils.isEmpty(url) || fixedHosts == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // True only when the host is currently one of the chosen backup hosts. A backup listed in
        // the config but not picked by the random choice gives false.
        if (!TextUtils.isEmpty(host) && fixedHosts.containsValue(host)) {
            isBackup = true;
        }
        return isBackup;
    }

    public void startDnsCheck() {
        // Outside the main process the check is skipped, so only that process fetches the config.
        if (!ProcessUtil.isMainProcess()) {
            return;
        }

        // The fetch runs as a pool task rather than on the caller's thread.
        ThreadPoolTaskHandler.addTask(new ReaderNetTask(new StartCheckTask()));
    }

    public class StartCheckTask implements Runnable {
        public StartCheckTask() {
        }

        @Override
        public void run() {
            LOG.v("startCheck");
            retryCount = 0;
            // Starts at a random domain, 0 to 9 for the ten built-in ones.
            requestCloudConf(randomBelow(domainList.size()));
        }
    }
}
