package com.torbedor.utils;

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
     * Same query building as ZYUrlParamUtil.appendUrlQuery.
     */
    public static String appendUrlQuery(String url, Map<String, String> params) {
        return ZYUrlParamUtil.appendUrlQuery(url, params);
    }
}
