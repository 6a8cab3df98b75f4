/*
 * Turns NetworkClient's callback GET into a suspending call. The URL and the sign headers are
 * built from the same parameter map, and the caller resumes with the body text. A null body and
 * any failure both resume the caller with an IOException.
 */
package com.torbedor.eva.mine.repository

import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.readBasics.net.network.NetworkClient
import com.torbedor.readBasics.net.network.callback.RequestListener
import com.torbedor.readBasics.net.network.exception.BaseException
import com.torbedor.readBasics.net.network.response.ExceptionResponse
import com.torbedor.readBasics.net.network.response.NetResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * GETs path on the API host with the common parameters and params, signed as the eva modules sign,
 * and returns the reply text. A failed request throws IOException.
 */
internal suspend fun evaGet(path: String, params: Map<String, String>): String {
    // One ordered copy feeds both the URL and the signature, so the signed parameters are the ones
    // sent.
    val query = LinkedHashMap(params)
    // The !! throws NullPointerException if appendUrlParams returns null.
    val url = http().appendUrlParams(http().getHostPath(IHttp.Host.API) + path, query)!!
    val headers = http().getSignHeaders(path, query, null, true)
    return suspendCancellableCoroutine { cont ->
        NetworkClient.get(url).headers(headers).execute(object : RequestListener<String>() {
            override fun onSuccess(response: NetResponse<String>) {
                val body = response.body
                // A success with no body counts as a failure.
                if (body == null) {
                    cont.resumeWithException(IOException("$path: empty reply"))
                } else {
                    cont.resume(body)
                }
            }

            override fun onFailure(response: ExceptionResponse?, e: BaseException?) {
                // When absent, the code and message appear as "null" in the message; e is kept as
                // the cause.
                cont.resumeWithException(IOException("$path: ${response?.code} ${e?.message}", e))
            }
        })
    }
}
