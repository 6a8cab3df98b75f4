/*
 * Maps a response envelope onto AdTaskResponse, checking in this order. A missing body throws, and
 * a null body gives Empty whatever the code. A nonzero code gives Failure, and a non-array body
 * throws. Only after these checks is parseBody called.
 */
package com.torbedor.eva.task.impl.repository

import org.json.JSONArray
import org.json.JSONObject

internal object AdTaskResponseParser {
    fun <T> parse(
        content: String,
        parseBody: () -> T,
    ): AdTaskResponse<T> {
        val json = JSONObject(content)
        val code = json.getInt("code")
        val message = json.optString("msg")
        if (!json.has("body")) {
            throw IllegalArgumentException("Missing body")
        }
        if (json.isNull("body")) {
            return AdTaskResponse.Empty(code, message)
        }
        if (code != 0) {
            return AdTaskResponse.Failure(code, message)
        }
        if (json.get("body") !is JSONArray) {
            throw IllegalArgumentException("Expected task list body")
        }
        return AdTaskResponse.Success(parseBody(), content)
    }
}
