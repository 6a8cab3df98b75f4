package com.torbedor.eva.mine.repository

import org.json.JSONObject

/** One drama of the watch history (/usercenter/record/get). */
data class WatchHistoryItem(
    /** The record's id, the paging cursor (last_id). */
    val id: Int,
    val bookId: Int,
    val name: String,
    val cover: String,
    val chapterName: String,
    /** The episode order watched last. */
    val progress: Int,
    /** Episodes out so far. */
    val currentCount: Int,
) {
    constructor(json: JSONObject) : this(
        json.optInt("id"),
        json.optInt("book_id"),
        json.optString("book_name"),
        json.optString("cover_url"),
        json.optString("chapter_name"),
        json.optInt("read_progress"),
        json.optInt("current_count"),
    )
}

/** A page of the watch history, newest first; lastId is the cursor of the next page. */
data class WatchHistoryPage(val items: List<WatchHistoryItem>, val lastId: Int, val hasMore: Boolean)

/** The user's VIP privilege (/trade/privilege/info). */
data class PrivilegeData(
    val isVip: Boolean,
    /** Seconds. */
    val expireTime: Long,
    val refundSwitch: Boolean,
    val refundUrl: String?,
)

/**
 * The mine tab's server data.
 */
internal object MineRepository {
    const val PATH_HISTORY = "/usercenter/record/get"
    const val PATH_PRIVILEGE = "/trade/privilege/info"
    const val PAGE_SIZE = 10

    /** A page of usr's watch history after the record lastId (0: the newest). */
    suspend fun watchHistory(usr: String, lastId: Int, size: Int = PAGE_SIZE): WatchHistoryPage {
        val body = body(evaGet(PATH_HISTORY, mapOf("usr" to usr, "last_id" to lastId.toString(), "size" to size.toString())))
        val books = body.optJSONArray("books")
        val items = (0 until (books?.length() ?: 0)).mapNotNull { books?.optJSONObject(it)?.let(::WatchHistoryItem) }
        return WatchHistoryPage(items, body.optInt("last_id"), body.optBoolean("has_more"))
    }

    suspend fun privilege(usr: String): PrivilegeData {
        val body = body(evaGet(PATH_PRIVILEGE, mapOf("usr" to usr)))
        return PrivilegeData(
            body.optInt("status") == 1,
            body.optLong("vip_expire", body.optLong("expire_time")),
            body.optBoolean("refund_switch"),
            body.optString("refund_url").ifEmpty { null },
        )
    }

    /** The body of the envelope {code, msg, body}; a code other than 0 throws. */
    private fun body(content: String): JSONObject {
        val json = JSONObject(content)
        val code = json.optInt("code", -1)
        if (code != 0) {
            throw IllegalStateException("code=$code msg=${json.optString("msg")}")
        }
        return json.optJSONObject("body") ?: JSONObject()
    }
}
