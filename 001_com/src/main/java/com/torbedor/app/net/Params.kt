package com.torbedor.app.net

import java.net.URLEncoder

/**
 * "k1=v1&k2=v2" from map, keys sorted when sort is set and values URL-encoded when encode is set;
 * null for a null or empty map.
 */
fun convertMapToParams(map: Map<String, String?>?, sort: Boolean = true, encode: Boolean = true): String? {
    if (map.isNullOrEmpty()) return null
    val keys = if (sort) map.keys.sorted() else map.keys
    return keys.joinToString("&") { key ->
        val value = map[key] ?: ""
        key + "=" + if (encode) URLEncoder.encode(value, "UTF-8") else value
    }
}

/** url with the query params appended after "?" or "&"; url unchanged when params is empty. */
fun appendParams(url: String, params: String?): String {
    if (params.isNullOrEmpty()) return url
    val separator = when {
        !url.contains('?') -> "?"
        url.endsWith("?") || url.endsWith("&") -> ""
        else -> "&"
    }
    return url + separator + params
}

/** A parameter value: null becomes "". */
fun param(value: String?): String = value ?: ""
