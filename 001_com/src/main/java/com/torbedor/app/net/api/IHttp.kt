package com.torbedor.app.net.api

import com.torbedor.app.shortvideo.provider.Http
import java.lang.reflect.Type

/**
 * Common request parameters, signing and hosts of the eva modules.
 */
interface IHttp {

    enum class Host {
        API,
        H5,
        WELFARE
    }

    /** Appends the common parameters (and params, which the cached ones overwrite) to url. */
    fun appendUrlParams(url: String?, params: MutableMap<String, String>?): String?

    fun notifyUrlParams()

    fun updateUrlParams()

    fun getUrlParam(key: String): String?

    fun sign(options: HttpSignOptions): HttpSignResult

    fun sign(alg: String, origin: String): String

    fun getSignHeaders(path: String, queryParams: Map<String, String>?, postBody: String?, isEva: Boolean): Map<String, String>

    fun getHostPath(host: Host): String

    fun <T> parseObject(response: String?, type: Type): T?

    fun convertParamsToUrl(params: Map<String, String>?, sort: Boolean = true, encode: Boolean = true): String?

    fun convertParamsToSortedUrl(params: Map<String, String>?): String?
}

/** What is signed: the algorithm, the text and the timestamp that went into it. */
data class HttpSignOptions(val alg: String, val origin: String, val timestamp: String)

/** X-SIG-Sign, X-SIG-Ver and X-SIG-Sec of a signature. */
data class HttpSignResult(val sign: String, val ver: String, val sec: String)

fun http(): IHttp = Http
