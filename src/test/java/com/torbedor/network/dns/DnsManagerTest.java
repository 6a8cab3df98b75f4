/*
 * Tests DnsManager's backup hosts, using a cloud config served by the local server. After
 * startDnsCheck, the test polls until the backup data is loaded, then checks URL rewriting. The
 * type 0 host is replaced by its backup and the type 1 host is kept. A CDN URL in the "video"
 * category gets its backup at index 0 and stays as it is at index 1. An HttpChannel request to the
 * replaced host is then sent to the backup host. A later config reply with a non-zero code leaves
 * the loaded backups in place.
 */
package com.torbedor.network.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.network.URL;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.AppServer;

@RunWith(AppTestRunner.class)
public class DnsManagerTest {

    /**
     * "dns" maps an app host to a type and its backup hosts; "cdn" maps a category to a host and
     * that host's backup list.
     */
    private static final String CONFIG = "{\"code\":0,\"msg\":\"\",\"body\":{"
            + "\"dns\":{\"theater.alpha.example\":{\"type\":0,\"backup_hosts\":[\"bk.zulu.example\"]},"
            + "\"novel.alpha.example\":{\"type\":1,\"backup_hosts\":[\"nv.zulu.example\"]}},"
            + "\"cdn\":{\"video\":{\"cdn.alpha.example\":[\"cdn2.zulu.example\"]}}}}";

    /** The cloud config's backup hosts replace the app's hosts, and downloads get CDN backups. */
    @Test
    public void backupHostsFromCloudConfig() throws Exception {
        AppServer server = AppTestRunner.server();
        server.setDnsConfig(CONFIG);
        DnsManager dns = DnsManager.getInstance();
        dns.startDnsCheck();
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 s in 20 ms steps; on timeout the loop just ends and the assertions
        // below fail.
        while (dns.getBackupBean() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(server.lastRequest("/cloudconf/confs").query.get("random"));

        // Only the host is swapped; the path and query are kept.
        assertEquals("https://bk.zulu.example/a?b=1", dns.getFixedUrl("https://theater.alpha.example/a?b=1"));
        assertEquals("https://novel.alpha.example/x", dns.getFixedUrl("https://novel.alpha.example/x"));
        assertTrue(URL.isIreaderHost("https://bk.zulu.example/a"));
        assertEquals("https://cdn2.zulu.example/v.mp4", dns.getFixedCdnUrl("https://cdn.alpha.example/v.mp4", "video", 0));
        assertEquals("https://cdn.alpha.example/v.mp4", dns.getFixedCdnUrl("https://cdn.alpha.example/v.mp4", "video", 1));

        // A channel request goes to the backup host.
        HttpChannel channel = new HttpChannel();
        CountDownLatch done = new CountDownLatch(1);
        channel.setOnHttpEventListener((ch, what, data) -> {
            // 5 ends a string request and 0 is the error event; either releases the latch.
            if (what == 5 || what == 0) done.countDown();
        });
        channel.getUrlString("https://theater.alpha.example/usercenter/pem_url/get");
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(200, channel.getRespStatus());
        // getCdnUrl gives the URL the channel actually used, which starts with the backup host.
        assertTrue(channel.getCdnUrl().startsWith("https://bk.zulu.example/"));

        // A reply that is no config leaves the hosts in place.
        server.setDnsConfig("{\"code\":1,\"msg\":\"busy\",\"body\":null}");
        // Runs the check task directly on this thread, so the check below sees its result without
        // polling.
        dns.new StartCheckTask().run();
        assertEquals("https://bk.zulu.example/a", dns.getFixedUrl("https://theater.alpha.example/a"));
    }
}
