package com.torbedor.utils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * String checks.
 */
public class STR {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also true for the text "null" (any case, surrounding blanks ignored), which servers send for
     * missing values.
     */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Appends the params as a query ("?" or "&" as the url needs), values URL-encoded; empty keys
     * are skipped, an empty value gives "key=".
     */
    public static String appendUrlQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            if (isEmpty(key)) {
                continue;
            }
            sb.append(first ? "?" : "&").append(key).append('=');
            first = false;
            if (!isEmpty(param.getValue())) {
                sb.append(URLEncoder.encode(param.getValue()));
            }
        }
        return sb.toString();
    }
}
