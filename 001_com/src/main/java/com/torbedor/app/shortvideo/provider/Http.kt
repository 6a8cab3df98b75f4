/*
 * Provides request plumbing for the network layer: a cached set of common URL parameters, request
 * signing, base URLs by sandbox mode and JSON parsing. updateUrlParams and notifyUrlParams rebuild
 * the cache from host().updateUrlParams, and appendUrlParams merges it into each request under the
 * object's lock, letting p31 through only on the first merge after a rebuild while the send count,
 * which nothing here resets, is under MAX_P31_SEND_COUNT.
 */
package com.torbedor.app.shortvideo.provider

import android.util.Base64
import com.alibaba.fastjson.JSON
import com.torbedor.app.host.api.host
import com.torbedor.app.net.api.HttpSignOptions
import com.torbedor.app.net.api.HttpSignResult
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.appendParams
import com.torbedor.app.net.convertMapToParams
import com.torbedor.security.JNISecurity
import com.torbedor.utils.LOG
import java.lang.reflect.Type

object Http : IHttp {

    const val MAX_P31_SEND_COUNT = 1

    private var paramsStr: String? = null
    private val paramsMap = LinkedHashMap<String, String>()
    private var p31RawValue: String? = null
    private var p31SessionSendCount = 0

    @Volatile
    private var p31Consumed = false

    /**
     * Fills the cache as soon as the object is first touched, so the first appendUrlParams already
     * has parameters.
     */
    init {
        updateUrlParams()
    }

    private fun updateP(block: MutableMap<String, String>.() -> Unit) {
        // The new map is built outside the lock and then swapped in; clearing p31Consumed lets the
        // next merge consider p31 again, though p31SessionSendCount still limits it.
        val p = LinkedHashMap<String, String>().also(block)
        synchronized(this@Http) {
            p31Consumed = false
            paramsMap.clear()
            paramsMap.putAll(p)
            paramsStr = convertMapToParams(paramsMap)
        }
    }

    override fun appendUrlParams(url: String?, params: MutableMap<String, String>?): String? {
        synchronized(this) {
            // With null params the cached string is used unchanged and none of the p31 handling
            // runs; a null url returns null.
            var urlParam = paramsStr
            params?.apply {
                putAll(paramsMap)
                // Trace: the first call after a rebuild, with p31 cached and count 0, sends p31
                // and sets count to 1; every later call, even after another rebuild, takes the
                // else branch.
                val canSendP31 = !p31Consumed && p31SessionSendCount < MAX_P31_SEND_COUNT
                if (canSendP31) {
                    p31Consumed = true
                    if (paramsMap.containsKey("p31")) {
                        p31RawValue = paramsMap["p31"]
                        p31SessionSendCount++
                        LOG.I("eva_net", "p31 (AndroidID) sent, session count: $p31SessionSendCount/$MAX_P31_SEND_COUNT")
                    }
                    // This request's params already hold p31 from putAll; only the cache loses it,
                    // and the nested synchronized does not block because monitors are reentrant.
                    stripP31FromCache()
                } else {
                    remove("p31")
                    // Removes p7 only when its value equals the p31 value that was recorded when
                    // p31 was sent.
                    if (p31RawValue != null && get("p7") == p31RawValue) {
                        remove("p7")
                        LOG.I("eva_net", "p7 sanitized (AndroidID match) after session limit reached")
                    }
                }
                urlParam = convertMapToParams(this)
            }
            return url?.let { appendParams(it, urlParam) }
        }
    }

    /**
     * 清理缓存 params 中的 p31 字段，
     */
    private fun stripP31FromCache() {
        synchronized(this) {
            if (paramsMap.remove("p31") != null) {
                paramsStr = convertMapToParams(paramsMap)
                LOG.I("eva_net", "p31 (AndroidID) stripped from cached params")
            }
        }
    }

    override fun notifyUrlParams() {
        updateP { host().updateUrlParams(this) }
    }

    override fun sign(options: HttpSignOptions): HttpSignResult {
        val headers = LinkedHashMap<String, String>()
        // A non-numeric timestamp is passed as 0; the headers map is filled during the call and
        // read back below, where a missing header becomes the string "null".
        val sign = JNISecurity.a(
            host().getDG() != 4,
            options.origin.toByteArray(),
            options.timestamp.toLongOrNull() ?: 0L,
            headers
        )
        val xSigSign = Base64.encodeToString(sign, Base64.NO_WRAP)
        return HttpSignResult(xSigSign, headers["X-SIG-Ver"].toString(), headers["X-SIG-Sec"].toString())
    }

    override fun getHostPath(host: IHttp.Host): String {
        return if (HostProviderObj.isSandbox()) {
            when (host) {
                IHttp.Host.WELFARE -> "https://welfare-sandbox.example"
                IHttp.Host.H5 -> "https://fe-sandbox.example"
                else -> "https://api-sandbox.example"
            }
        } else {
            when (host) {
                IHttp.Host.WELFARE -> "https://welfare.example"
                IHttp.Host.H5 -> "https://fe.example"
                else -> "https://api.example"
            }
        }
    }

    override fun <T> parseObject(response: String?, type: Type): T? {
        return JSON.parseObject(response, type)
    }

    override fun sign(alg: String, origin: String): String {
        return ""
    }

    override fun getSignHeaders(
        path: String,
        queryParams: Map<String, String>?,
        postBody: String?,
        isEva: Boolean
    ): Map<String, String> {
        val timestamp = System.currentTimeMillis().toString()
        val requestBodyNotNull = postBody ?: ""
        val queryStr = convertParamsToUrl(queryParams, encode = false)
        // The signed text is body, query string, path and timestamp joined with '&'; for example
        // no body, an empty query string, path /x and time T give "&&/x&T". The same timestamp
        // goes into X-SIG-Timestamp.
        val str = "$requestBodyNotNull&${queryStr ?: ""}&$path&$timestamp"

        val result = sign(HttpSignOptions("RSA-SHA256", str, timestamp))
        LOG.I("eva_net_sign", "原始字符：$str 签名：$result")
        return mapOf(
            "X-AppId" to HostProviderObj.platformAppId,
            "X-SIG-Timestamp" to timestamp,
            "X-SIG-Alg" to "RSA-SHA256",
            "X-SIG-Sign" to result.sign,
            "X-SIG-Ver" to result.ver,
            "X-SIG-Sec" to result.sec,
        )
    }

    override fun getUrlParam(key: String): String? {
        // Reads from the cache, so p31 is absent once it has been stripped.
        return synchronized(this) { paramsMap[key] }
    }

    override fun updateUrlParams() {
        updateP { host().updateUrlParams(this) }
    }

    override fun convertParamsToUrl(
        params: Map<String, String>?,
        sort: Boolean,
        encode: Boolean
    ): String? {
        return convertMapToParams(params, sort, encode)
    }

    override fun convertParamsToSortedUrl(params: Map<String, String>?): String? {
        return convertMapToParams(params)
    }
}
