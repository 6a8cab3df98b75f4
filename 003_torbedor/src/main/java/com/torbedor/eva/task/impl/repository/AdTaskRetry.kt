/*
 * Runs a suspend request once and, if it comes back empty and retryOnEmpty is set, repeats it up
 * to three times at fixed one-second offsets from the first empty result. It stops early on
 * success, on failure or once the elapsed time passes the window. Each attempt and its outcome is
 * logged with the retry count and elapsed times, and successful content also goes to logContent.
 * The finally block adds a closing line for an attempt cut off mid-request, plus a summary once
 * retrying has begun.
 */
package com.torbedor.eva.task.impl.repository

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

internal class AdTaskRetry(
    private val now: () -> Long,
    private val log: (String) -> Unit,
    private val logContent: (String, String) -> Unit
) {
    suspend fun <T> execute(
        retryOnEmpty: Boolean,
        request: suspend () -> AdTaskResponse<T>
    ): T? {
        val startedAt = now()
        var retryCount = 0
        var lastFailedAt: Long? = null
        var thirdRetryElapsedMs: Long? = null
        var logging = false
        var resultText = "请求失败"

        fun write(text: String) {
            val current = now()
            val retryElapsedMs = lastFailedAt?.let { " retryElapsedMs=${current - it}" }.orEmpty()
            log("$text retry=$retryCount elapsedMs=${current - startedAt}$retryElapsedMs")
        }

        suspend fun attempt(): AdTaskResponse<T> {
            val scene = if (retryCount == 0) "首次请求" else "重试第${retryCount}次"
            // Records how long after the first empty result the third retry starts, for the final
            // summary.
            if (retryCount == 3) thirdRetryElapsedMs = lastFailedAt?.let { now() - it }
            write(scene)
            // True only while request() is in flight, so finally can tell that an attempt ended
            // without writing its result line.
            logging = true
            val response = try {
                request().also { coroutineContext.ensureActive() }
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                // Checks for cancellation first, so a failure caused by a cancelled coroutine is
                // not reported as an ordinary Failure.
                coroutineContext.ensureActive()
                AdTaskResponse.Failure(null, error.javaClass.simpleName)
            }
            logging = false
            when (response) {
                is AdTaskResponse.Success -> {
                    write("${scene}结果：请求成功 code=0")
                    logContent("${scene}结果", response.content)
                }
                is AdTaskResponse.Empty -> write("${scene}结果：请求为空，body=null code=${response.code} msg=${response.message}")
                is AdTaskResponse.Failure -> write("${scene}结果：请求失败 code=${response.code} msg=${response.message}")
            }
            return response
        }

        try {
            when (val response = attempt()) {
                is AdTaskResponse.Success -> return response.data
                is AdTaskResponse.Failure -> return null
                is AdTaskResponse.Empty -> if (!retryOnEmpty) return null
            }

            // Retries are scheduled at fixed offsets from the first empty result.
            val retryStartedAt = now()
            lastFailedAt = retryStartedAt
            while (retryCount < MAX_RETRIES) {
                // Waits for an absolute offset, not a gap: if retryStartedAt is 0 and retry 1 took
                // 400 ms, retry 2 still fires at 2000 ms, and a late loop waits zero.
                delay((((retryCount + 1) * INTERVAL_MS) + retryStartedAt - now()).coerceAtLeast(0L))
                coroutineContext.ensureActive()
                // With WINDOW_MS at 3200, a retry due at 3000 ms still runs unless earlier
                // attempts pushed the clock past 3200.
                if (now() - retryStartedAt > WINDOW_MS) {
                    resultText = "超过3.2秒窗口，不再发起重试"
                    return null
                }
                retryCount++
                when (val response = attempt()) {
                    is AdTaskResponse.Success -> {
                        resultText = "重试成功结束"
                        return response.data
                    }
                    is AdTaskResponse.Empty -> {}
                    is AdTaskResponse.Failure -> return null
                }
            }
            resultText = "达到最大重试次数3次，结果仍为空"
            return null
        } catch (cancelled: CancellationException) {
            // Picks the log text by matching the exact cancellation message, then rethrows so
            // callers still see the cancellation.
            resultText = if (cancelled.message == "Ad task account changed") "已取消，账号变化" else "已取消"
            throw cancelled
        } finally {
            if (logging) {
                val scene = if (retryCount == 0) "首次请求" else "重试第${retryCount}次"
                write("${scene}结果：${resultText}")
            }
            // lastFailedAt is set only when retrying starts, so a run that ends on the first
            // attempt writes no summary.
            if (lastFailedAt != null) {
                write("重试结束：${resultText} thirdRetryStartElapsedMs=${thirdRetryElapsedMs ?: "未发起"}")
            }
        }
    }

    companion object {
        const val MAX_RETRIES = 3
        const val INTERVAL_MS = 1000L
        /**
         * 3200 ms: the last scheduled retry at 3000 ms plus 200 ms of slack.
         */
        const val WINDOW_MS = (1000L * MAX_RETRIES + 200L)
    }
}
