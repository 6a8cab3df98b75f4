package com.torbedor.app.track

import org.json.JSONObject

/** Puts value under key unless the key is already there. */
fun JSONObject.putIfAbsent(key: String, value: Any?): JSONObject {
    if (!has(key)) put(key, value)
    return this
}
