package com.torbedor.eva.task.impl.repository

import android.os.SystemClock
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.eva.mine.repository.evaGet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * The account's video tasks (types gradient_video) of the welfare center, loaded from
 * /task_api/task/list/by_types. The last list loaded for the account is kept in [tasks].
 */
internal object AdTaskRepository {
    const val PATH = "/task_api/task/list/by_types"
    const val TYPES = "gradient_video"

    private val cache = MutableStateFlow<List<JSONObject>?>(null)
    private var cachedAccount: String? = null

    /** null until a list was loaded. */
    val tasks: StateFlow<List<JSONObject>?> = cache

    private val loader = StartupAdTaskLoader(
        currentAccount = { ZYLoginUtil.getUserName() },
        load = { retryOnEmpty, sessionId, ensureActive ->
            AdTaskRetry(
                SystemClock::elapsedRealtime,
                { AdTaskLog.message(sessionId, it) },
                { phase, content -> AdTaskLog.content(sessionId, phase, content) },
            ).execute(retryOnEmpty) {
                ensureActive()
                val content = evaGet(PATH, mapOf("usr" to ZYLoginUtil.getUserName(), "types" to TYPES))
                AdTaskResponseParser.parse(content) { parseTasks(content) }
            }
        },
        updateCache = { cache.value = it },
    )

    /**
     * Loads the list; startup loads share one request and the first one retries on an empty body.
     * null when there is no account or the load failed.
     */
    suspend fun get(startup: Boolean): List<JSONObject>? {
        // Another account's list is dropped before this account's is loaded.
        val account = ZYLoginUtil.getUserName()
        synchronized(this) {
            if (account != cachedAccount) {
                cachedAccount = account
                cache.value = null
            }
        }
        return loader.get(startup)
    }

    private fun parseTasks(content: String): List<JSONObject> {
        val body: JSONArray = JSONObject(content).getJSONArray("body")
        return (0 until body.length()).mapNotNull { body.optJSONObject(it) }
    }
}
