/*
 * Holds the server base addresses and endpoint paths used for requests, plus helpers that build or
 * rewrite URLs. Endpoint constants are built from the base fields once, when the class is
 * initialized. redirect can send any absolute http(s) URL to a single server named by a system
 * property. isIreaderHost checks a URL's host against an allow list after mapping backup hosts
 * back through DnsManager. The remaining helpers append or replace query parameters.
 */
package com.torbedor.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.network.dns.DnsManager;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.STR;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URL {

    /**
     * 正式外网
     */
    public final static String BASE_HOST_RELEASE = "https://theater.alpha.example";

    /**
     * 沙盒环境外网
     */
    public final static String BASE_HOST_SANDBOX = "https://eva-test.oscar.example";

    /**
     * 沙盒环境外网
     */
    public final static String BASE_HOST_SANDBOX_H5 = "https://eva-test-gw.svc.sierra.example";

    /**
     * This field is not final, so it can be reassigned at run time. The constants below that start
     * with it were concatenated once at class initialization, so they keep the release host
     * whatever this is set to later. It must stay declared above them, because static fields are
     * initialized in text order.
     */
    public static String URL_BASE_PHP = BASE_HOST_RELEASE;
    public static String URL_BASE_PHP_WEB_ROOT = "https://webboot.alpha.example";
    // 小说插件请求基本路径
    public final static String PLUGIN_BASE_HOST_RELEASE = "https://novel.alpha.example";

    /**
     * 统计消息任务
     */
    public final static String URL_INIT_MSG_TASK = "/message/taskConfigure";

    public static String URL_UC_BASE = "https://uc.bravo.example";
    public final static String URL_API = URL_BASE_PHP + "/zybook/u/p/api.php";

    /**
     * 升级 url
     */
    public final static String URL_VERSION_UPDATE = URL_BASE_PHP + "/webintf/api/getVersionUpdateInfoNew?key=fromClientManual";

    /**
     * The caller appends the type value, since the string already ends with "type=", e.g.
     * URL_FILE_DOWNLOAD_LIST + "x".
     */
    public final static String URL_FILE_DOWNLOAD_LIST = URL_API + "?Act=getSource&type=";

    public static String URL_APKREPORT_DOWNLOAD_INFO = URL_BASE_PHP + "/zyapi/apkreport/download/report";

    public final static String URL_CLIENT_PLUGIN = URL_BASE_PHP + "/zyapi/bookstore/plugins";

    /**
     * JVM system property naming the one server every HTTP request goes to, e.g.
     * "http://127.0.0.1:43210"; unset in a normal run.
     */
    public final static String SERVER_PROPERTY = "shortplay.server";

    private final static Pattern ABSOLUTE_HTTP = Pattern.compile("^[hH][tT][tT][pP][sS]?://[^/?#]*");

    /**
     * When the {@link #SERVER_PROPERTY} property is set, replaces scheme://host[:port] of an
     * absolute http(s) URL with its value, keeping path and query; otherwise returns url as is.
     * Every HTTP connection the app opens passes its URL through here.
     */
    public static String redirect(String url) {
        // The property is read on every call, so setting or clearing it affects the next call.
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        Matcher matcher = ABSOLUTE_HTTP.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(matcher.end());
    }

    public static String appendURLParam(String param) {
        // Null gives an empty string instead of being passed on.
        if (param == null) {
            return "";
        }
        return ZYUrlParamUtil.getUrlParams(param);
    }

    public static String appendURLParamNoSign(String param) {
        // Gives exactly the same result as appendURLParam.
        return appendURLParam(param);
    }

    public static String getUpdateURl() {
        Context context = ContextUtils.getContext();
        // Without a context the result is empty, so callers must treat "" as no URL.
        if (context == null) {
            return "";
        }
        StringBuilder url = new StringBuilder(URL_VERSION_UPDATE);
        String packageName = context.getPackageName();
        if (packageName != null) {
            // URL_VERSION_UPDATE already carries "?key=...", so the package name is joined with
            // '&', e.g. "...fromClientManual&package=com.example.app". The name is appended
            // without encoding.
            url.append("&package=" + packageName);
        } else {
            url.append("&package=");
        }

        return url.toString();
    }

    /**
     * 检测是否属于 http,https 形式 url
     *
     * @param url 待检测 url
     * @return 判断结果
     */
    public static boolean isHttpHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 判断 url 的原始域名是否属于应用自有域名
     */
    public static boolean isIreaderHost(String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean isTorbedor = false;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // The host is first mapped back through getOriginHost, so a URL already rewritten to a
        // backup host is judged by its original domain name.
        host = DnsManager.getInstance().getOriginHost(host);
        // Any URL containing a backslash or '@' is rejected whatever its host. A null host, as
        // from a string with no authority, is rejected too.
        if (host != null && !(url.contains("\\") ||
                url.contains("@"))) {
            // Each domain is matched either by a suffix that starts with a dot or by exact
            // equality. So "x.alpha.example" and "alpha.example" pass, while "xalpha.example" does
            // not. The negated suffix tests carve listed subdomains out of an allowed domain.
            isTorbedor = (host.endsWith(".alpha.example") && !host.endsWith("img.ad.alpha.example")) ||
                    (host.endsWith(".bravo.example") && !host.endsWith("d.bravo.example") && !host.endsWith("ds.bravo.example") && !host.endsWith("lgds.bravo.example") && !host.endsWith("img.bravo.example")) ||
                    (host.endsWith(".charlie.example") && !host.endsWith("img.charlie.example") && !host.endsWith("d.charlie.example") && !host.endsWith("static.charlie.example") && !host.endsWith("lgimgs.charlie.example") && !host.endsWith("lgds.charlie.example")) ||
                    (host.endsWith(".delta.example") && !host.endsWith("ugc.delta.example")) ||
                    host.equals("alpha.example") ||
                    host.equals("bravo.example") ||
                    host.endsWith(".echo.example") ||
                    host.equals("echo.example") ||
                    host.endsWith(".foxtrot.example") ||
                    host.equals("foxtrot.example") ||
                    host.endsWith(".golf.example") ||
                    host.equals("golf.example") ||
                    host.endsWith(".hotel.example") ||
                    host.equals("hotel.example") ||
                    host.endsWith(".india.example") ||
                    host.equals("india.example") ||
                    host.endsWith(".juliet.example") ||
                    host.equals("juliet.example") ||
                    host.endsWith(".kilo.example") ||
                    host.equals("kilo.example") ||
                    host.endsWith(".lima.example") ||
                    host.equals("lima.example") ||
                    host.endsWith(".mike.example") ||
                    host.equals("mike.example") ||
                    host.endsWith(".november.example") ||
                    host.equals("november.example") ||
                    host.endsWith(".oscar.example") ||
                    host.equals("oscar.example") ||
                    host.endsWith(".papa.example") || host.equals("papa.example") || host.endsWith(".quebec.example") || host.equals("quebec.example") ||
                    host.endsWith(".romeo.example") || host.equals("romeo.example") ||
                    ((host.endsWith("unipayapi.wostore.cn") && (host.startsWith("203.0.113.1") || host.startsWith("203.0.113.2") || host.startsWith("192.168.6"))));
        }
        return isTorbedor;
    }

    /**
     * 替换URL中的参数，不存在时追加
     */
    public static String replaceUrlParam(String urlStr, String paramKey, String paramValue) {
        String finalUrl = urlStr;
        if (STR.isEmpty(finalUrl)) {
            return finalUrl;
        }
        // A key only counts as present when it follows '?' or '&'. So for key "id", the URL
        // "a?uid=1" takes the append branch and becomes "a?uid=1&id=...".
        if (finalUrl.contains("?" + paramKey + "=") || finalUrl.contains("&" + paramKey + "=")) {
            // 只匹配紧跟在 ? 或 & 之后的参数名
            String replaceParam = "([?&])" + Pattern.quote(String.valueOf(paramKey)) + "=[^&]*";
            // The key is regex-quoted and the replacement is literal-quoted, so '.', '$' or '\' in
            // the key or value are taken as plain text. Every occurrence is replaced: "a?x=1&y=2"
            // with key y and value 3 gives "a?x=1&y=3".
            String replace = "$1" + Matcher.quoteReplacement(paramKey + "=" + paramValue);
            finalUrl = finalUrl.replaceAll(replaceParam, replace);
        } else {
            // Neither key nor value is encoded here. The separator depends only on whether the URL
            // already has any '?'.
            if (finalUrl.contains("?")) {
                finalUrl = finalUrl + "&" + paramKey + "=" + paramValue;
            } else {
                finalUrl = finalUrl + "?" + paramKey + "=" + paramValue;
            }

        }
        return finalUrl;
    }
}
