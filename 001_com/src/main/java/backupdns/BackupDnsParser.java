/*
 * Turns the cloud config reply into a BackupDnsBean: each "dns" entry becomes a DomainConfig keyed
 * by its host, and each "cdn" group becomes a map from host to its backup hosts, stored under the
 * group name. Any thrown parse error, such as a missing "body" or an entry that is not an object,
 * makes the whole result null rather than a partial bean.
 */
package backupdns;

import com.torbedor.network.dns.bean.BackupDnsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parses the cloud config served at /cloudconf/confs:
 * <pre>
 * {"code":0,"msg":"","body":{
 *   "dns":{"theater.alpha.example":{"type":0,"backup_hosts":["theater-bak.alpha.example"]}},
 *   "cdn":{"video":{"cdn.alpha.example":["cdn1.bravo.example","cdn2.bravo.example"]}}}}
 * </pre>
 * Returns null when the reply is not that shape or its code is not 0.
 */
public class BackupDnsParser {

    public static BackupDnsBean parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // A missing "code" falls back to -1, so a reply without it is refused just like a
            // nonzero code.
            if (root.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject body = root.getJSONObject("body");
            BackupDnsBean bean = new BackupDnsBean();
            JSONObject domains = body.optJSONObject("dns");
            if (domains != null) {
                for (Iterator<String> it = domains.keys(); it.hasNext(); ) {
                    String host = it.next();
                    JSONObject item = domains.getJSONObject(host);
                    BackupDnsBean.DomainConfig config = new BackupDnsBean.DomainConfig();
                    // With the sample reply, "theater.alpha.example" gets type 0 and backupHosts
                    // ["theater-bak.alpha.example"]; an entry without "type" also gets 0.
                    config.type = item.optInt("type", 0);
                    config.backupHosts = new ArrayList<>(strings(item.optJSONArray("backup_hosts")));
                    bean.mDnsDomain.put(host, config);
                }
            }
            JSONObject cdns = body.optJSONObject("cdn");
            if (cdns != null) {
                for (Iterator<String> it = cdns.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONObject hosts = cdns.getJSONObject(key);
                    ConcurrentHashMap<String, CopyOnWriteArrayList<String>> map = new ConcurrentHashMap<>();
                    for (Iterator<String> h = hosts.keys(); h.hasNext(); ) {
                        String host = h.next();
                        // A host whose value is not an array gets an empty list rather than no
                        // key; the sample reply yields video → {cdn.alpha.example →
                        // [cdn1.bravo.example, cdn2.bravo.example]}.
                        map.put(host, strings(hosts.optJSONArray(host)));
                    }
                    bean.mDnsCdn.put(key, map);
                }
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    private static CopyOnWriteArrayList<String> strings(JSONArray array) {
        CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that come out null or empty are dropped, so a list keeps only usable
                // host names and may end up empty.
                String value = array.optString(i, null);
                if (value != null && !value.isEmpty()) {
                    list.add(value);
                }
            }
        }
        return list;
    }
}
