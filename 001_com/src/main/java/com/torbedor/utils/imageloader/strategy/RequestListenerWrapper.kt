/*
 * Wraps an optional Glide RequestListener, forwarding each callback and passing its return value
 * back. A failed http load is additionally reported to MonitorUtil at most once per wrapper. On
 * failure, the wrapper classifies the GlideException by searching its message and nested causes,
 * and derives the image format from the model URL. It sends a custom error event only while the
 * device reports an active network.
 */
package com.torbedor.utils.imageloader.strategy

import android.content.Context
import android.net.ConnectivityManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.LOG
import com.torbedor.utils.imageloader.monitor.EventName
import com.torbedor.utils.imageloader.monitor.PictureFormat
import com.torbedor.utils.monitor.MonitorUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class RequestListenerWrapper<R>(
    private val requestListener: RequestListener<R>?
) : RequestListener<R> {

    // 可能存在多个回调，需要做去重算法
    private val callbackCount = AtomicInteger(0)

    /**
     * Fills stateList with at most one label. It returns at once if a label exists, otherwise
     * matches this message's prefix and recurses into the first GlideException cause only.
     */
    private fun deepSearchGlideException(ge: GlideException?, stateList: MutableList<String>) {
        if (stateList.size != 0) {
            return
        }
        when {
            ge?.message?.startsWith("Failed DecodePath") == true -> {
                stateList.add(EventName.REQ_FAIL_DECODE)
                LOG.d("## Failed DecodePath")
            }
            ge?.message?.startsWith("Fetch failed") == true -> {
                stateList.add(EventName.REQ_FAIL_NET)
                LOG.d("## Fetch failed")
            }
            ge?.message?.startsWith("Fetching data failed") == true -> {
                stateList.add(EventName.REQ_FAIL_NET)
                LOG.d("## Fetching data failed\"")
            }
        }
        if (ge?.causes != null) {
            ge.causes?.let {
                for (cause in it) {
                    if (cause is GlideException) {
                        // break skips sibling causes, so only one chain is followed.
                        deepSearchGlideException(cause, stateList)
                        break
                    }
                }
            }

        }
    }

    /**
     * For example, a top-level "Fetch failed" message gives REQ_FAIL_NET; no match anywhere, or a
     * null e, gives REQ_FAIL_OTHER.
     */
    private fun getExceptionType(e: GlideException?): String {
        val stateList: MutableList<String> = ArrayList()
        deepSearchGlideException(e, stateList)
        val size = stateList.size
        return if (size != 0) {
            stateList[0]
        } else EventName.REQ_FAIL_OTHER
    }

    /**
     * Returns false for a missing context or when reading the active network throws, so offline
     * failures are never reported.
     */
    private fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null || context.applicationContext == null) {
            return false
        }
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return try {
            val info = manager.activeNetworkInfo
            info != null && info.isConnectedOrConnecting
        } catch (e: Throwable) {
            false
        }
    }

    private fun report(name: String, msg: String,url : String) {
        val error: MutableMap<String, String> = HashMap()
        error["url"] = url
        error["message"] = msg
        error["name"] = name

        MonitorUtil.reportCustomErr(
            "zyImage_load_failed",
            "zyImage_load_info",
            error
        )
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<R>?,
        isFirstResource: Boolean
    ): Boolean {
        // The wrapped listener runs first and its result is returned unchanged; a null listener
        // yields false, leaving Glide's normal failure handling in place.
        var onLoadFailed = requestListener?.onLoadFailed(e, model, target, isFirstResource)?: false
        // Because of the short-circuit, the counter only advances while the network is up, so an
        // offline failure does not use up the single report.
        if (isNetworkAvailable(ContextUtils.getContext()) && callbackCount.getAndIncrement() == 0) {
            val isHttp: Boolean = model?.toString()?.startsWith("http") ?: false
            if (isHttp) {
                val type = PictureFormat.getType(model.toString())
                val exceptionType = getExceptionType(e)
                // For example, "pic_request_fail_p_" plus " type= " plus "png" gives
                // "pic_request_fail_p_ type= png".
                val name = EventName.REPORT_PIC_REQUEST_FAIL_P + " type= " + type

                var msg = "## error:" + e?.localizedMessage + "\r\n" +
                        "model:" + model + "\r\n" + "exceptionType = " + exceptionType + " \r\n"
                msg += "isFirstResource = $isFirstResource"
                report(name,msg,model.toString())
                LOG.D("ZYImageLoader", "onLoadFailed msg $msg name $name")
            }

        }
        return onLoadFailed
    }

    override fun onResourceReady(
        resource: R,
        model: Any?,
        target: Target<R>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Success is only forwarded: nothing is reported and the counter stays untouched.
        return requestListener?.onResourceReady(resource, model, target, dataSource, isFirstResource)?:false
    }

}
