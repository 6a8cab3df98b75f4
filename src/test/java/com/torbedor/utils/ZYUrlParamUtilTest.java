/*
 * Checks ZYUrlParamUtil from two sides. getSignHeader's X-SIG-Sign is recomputed here with
 * HMAC-SHA256 over the query, the headers, the path and the offset-corrected timestamp. The stored
 * time offset and p1 are shown to come back after their cached fields are set to null.
 * setAccountInfo and clearAccountInfo are observed through mUrlParam and getUrlParams.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(AppTestRunner.class)
public class ZYUrlParamUtilTest {

    @Test
    public void signHeaderSignsQueryHeaderPathAndCorrectedTime() throws Exception {
        // -3_600_000 ms puts the clock one hour behind. The signed timestamp must fall within 60 s
        // either side of now minus that hour.
        ZYUrlParamUtil.setFixTimeOffset(-3_600_000L);
        Map<String, String> query = new LinkedHashMap<>();
        query.put("p2", "341209");
        query.put("name", "a b");
        Map<String, String> header = new LinkedHashMap<>();
        header.put("b", "2");
        header.put("a", "1");
        header.put("empty", "");

        long before = System.currentTimeMillis();
        Map<String, String> signed = ZYUrlParamUtil.getSignHeader("/usercenter/record/get", query, header);
        long ts = Long.parseLong(signed.get("X-SIG-Timestamp"));
        // The timestamp carries the stored server offset.
        assertTrue(ts <= before - 3_600_000L + 60_000L && ts >= before - 3_600_000L - 60_000L);

        // The expected source joins these parts with &: the query pairs in insertion order, with
        // the space encoded as +; the header pairs sorted by key, leaving out the empty one; then
        // the path and the timestamp.
        String source = "p2=341209&name=a+b&a=1&b=2&/usercenter/record/get&" + ts;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ZYPlatformUtil.getSignKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // NO_WRAP keeps line breaks out of the Base64 text, so it can be compared as one header
        // value.
        String expected = Base64.encodeToString(mac.doFinal(source.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals(expected, signed.get("X-SIG-Sign"));
        assertEquals(ZYPlatformUtil.getAPPId(), signed.get("X-AppId"));
        // The offset survives a restart (read back from the store).
        ZYUrlParamUtil.fixTimeOffset = null;
        assertEquals(-3_600_000L, ZYUrlParamUtil.getFixTimeOffset());
        assertEquals(-3_600_000L, SPHelperTemp.getInstance().getLong(ZYUrlParamUtil.SP_KEY_FIX_TIME_OFFSET, 0L));
    }

    @Test
    public void accountQueryPrefersSessionIdAndKeepsP1() {
        String p1 = ZYUrlParamUtil.getP1();
        // p1 is expected to be 19 characters long. Setting the cached field to null and reading
        // again must give the same value, so p1 is persisted rather than regenerated.
        assertEquals(19, p1.length());
        ZYUrlParamUtil.p1 = null;
        assertEquals(p1, ZYUrlParamUtil.getP1());

        ZYUrlParamUtil.setAccountInfo("e1", "s1", "u1", "r1");
        // The first argument, e1, does not appear in the string. The order is zysid, usr, rgt,
        // then p1.
        assertEquals("zysid=s1&usr=u1&rgt=r1&p1=" + p1, ZYUrlParamUtil.mUrlParam);
        // The URL already has a query, so the account params are expected after &, following a=1.
        assertTrue(ZYUrlParamUtil.getUrlParams("https://h.example/x?a=1").startsWith("https://h.example/x?a=1&zysid=s1&usr=u1"));
        ZYUrlParamUtil.clearAccountInfo();
        // After clearing, a URL without a query comes back unchanged, with no ? added.
        assertEquals("https://h.example/x", ZYUrlParamUtil.getUrlParams("https://h.example/x"));
    }
}
