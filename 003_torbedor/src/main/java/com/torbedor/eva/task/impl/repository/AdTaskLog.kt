/*
 * Writes log lines about the ad task request, only in debug builds, tagging each with a session id
 * and a fixed request path. content() redacts sensitive values anywhere in a JSON body and splits
 * the result into 700-character pieces. It then logs each piece through message(), numbered as
 * index/total. In release builds both methods return before doing any work, so nothing is parsed
 * or redacted.
 */
package com.torbedor.eva.task.impl.repository

import com.torbedor.app.host.api.host
import com.torbedor.app.host.api.isDebug
import com.torbedor.utils.LOG
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

internal object AdTaskLog {
    private const val TAG = "AdTaskRetry"
    /**
     * Example: a 1500-character sanitized body logs as content[1/3], [2/3] and [3/3], holding 700,
     * 700 and 100 characters.
     */
    private const val CHUNK_SIZE = 700
    /**
     * Keys are lowercased before lookup, so every entry here must be lowercase.
     */
    private val sensitiveKeys =
        setOf(
            "token",
            "access_token",
            "refresh_token",
            "authorization",
            "cookie",
            "usr",
            "user_id",
            "uid",
            "phone",
            "mobile",
            "openid",
            "imei",
            "oaid",
            "android_id",
        )

    fun message(
        sessionId: Long,
        message: String,
    ) {
        if (!host().isDebug) {
            return
        }
        LOG.D(
            TAG,
            "session=$sessionId path=/task_api/task/list/by_types types=gradient_video $message",
        )
    }

    fun content(
        sessionId: Long,
        phase: String,
        content: String,
    ) {
        if (!host().isDebug) {
            return
        }
        // JSONObject throws JSONException for text that is not a JSON object, and that exception
        // leaves content() uncaught.
        val sanitized = sanitizeContent(content)
        val chunks = sanitized.chunked(CHUNK_SIZE)
        chunks.forEachIndexed { index, chunk ->
            message(
                sessionId,
                "$phase content[${index + 1}/${chunks.size}]=$chunk",
            )
        }
    }

    internal fun sanitizeContent(content: String): String {
        val json = JSONObject(content)
        redact(json)
        return json.toString()
    }

    // Replaces the values of sensitive keys at any depth of the JSON tree.
    private fun redact(value: Any?) {
        when (value) {
            is JSONObject -> {
                val keys = value.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // A matched key's whole value is replaced, even a nested object or array, and
                    // is not descended into.
                    if (key.lowercase(Locale.ROOT) in sensitiveKeys) {
                        value.put(key, "[REDACTED]")
                    } else {
                        redact(value.opt(key))
                    }
                }
            }

            is JSONArray -> {
                for (index in 0 until value.length()) {
                    redact(value.opt(index))
                }
            }
        }
    }
}
