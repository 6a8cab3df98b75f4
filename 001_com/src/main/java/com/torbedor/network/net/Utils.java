package com.torbedor.network.net;

import com.torbedor.network.URL;

/**
 * The channels' https setting: plain http URLs of the app's own hosts are requested over https.
 */
public class Utils {
    private static final String HTTP = "http://";

    public static String transformUrl(String url) {
        if (url != null && url.regionMatches(true, 0, HTTP, 0, HTTP.length()) && URL.isIreaderHost(url)) {
            return "https://" + url.substring(HTTP.length());
        }
        return url;
    }
}
