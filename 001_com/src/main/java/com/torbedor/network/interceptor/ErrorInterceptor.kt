/*
 * Checks each response coming back through the chain: the first one sets the local clock offset
 * from the server's Date header, later 401 replies set it again, and reply bodies with code 100001
 * are reported through MonitorUtil.
 */
package com.torbedor.network.interceptor

import com.torbedor.utils.ZYUrlParamUtil
import com.torbedor.utils.monitor.MonitorUtil
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * 校准服务器时间误差并上报接口异常
 */
class ErrorInterceptor : Interceptor {

    /**
     * 校准时间误差
     */
    private fun fixTimeOffset(response: Response) {
        val timeMilliseconds = response.headers().getDate("Date")?.time
        val currentTimeMilliseconds = System.currentTimeMillis()
        if (timeMilliseconds != null) {
            // Positive when the server is ahead: a Date of 12:00:05 against a local 12:00:00 gives
            // 5000 ms; a missing or unparsable Date header gives null and leaves the stored offset
            // unchanged.
            val timeOffset = timeMilliseconds - currentTimeMilliseconds
            ZYUrlParamUtil.setFixTimeOffset(timeOffset)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        //对时间戳进行校准
        if (!ZYUrlParamUtil.isFixTimeOffset) {
            fixTimeOffset(response)
            // The flag is set even when no Date header was present, and this first response
            // returns before the body check.
            ZYUrlParamUtil.isFixTimeOffset = true
            return response
        }
        try {
            when (response.code()) {
                401 -> {
                    fixTimeOffset(response)
                }
            }
            // 100001 is the code of the reply body, not an HTTP status.
            if (JSONObject(response.peekBody(64 * 1024).string()).optInt("code") == 100001) {
                val map = HashMap<String, String>()
                map["url"] = request.url().toString()
                MonitorUtil.reportCustomErr("接口失败,i号为空", "网络", map)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return response
    }
}
