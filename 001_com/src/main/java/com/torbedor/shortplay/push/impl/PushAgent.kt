package com.torbedor.shortplay.push.impl

import android.content.Context
import android.text.TextUtils
import com.torbedor.network.URL
import com.torbedor.network.ZYNetWorkClient
import com.torbedor.readBasics.net.network.callback.RequestListener
import com.torbedor.readBasics.net.network.exception.BaseException
import com.torbedor.readBasics.net.network.response.ExceptionResponse
import com.torbedor.readBasics.net.network.response.NetResponse
import com.torbedor.shortplay.push.helper.PushConstants
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp

/**
 * A phone maker's push channel. Each channel names itself (pushChannel) and its app key (pushKey);
 * Push.init starts the channels the device supports, and a channel hands the token it receives to
 * pushTokenToServer.
 */
abstract class PushAgent {

    open var TAG: String = "Push_PushAgent"
    abstract var pushChannel: String
    abstract var pushKey: String

    var context: Context? = null

    open fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Whether the maker's push service is on this device. */
    open fun isSupport(context: Context): Boolean = false

    /**
     * Keeps the channel's token and reports it, with the channel and its key, to the push report
     * of the app server.
     */
    fun pushTokenToServer(token: String?) {
        if (TextUtils.isEmpty(token)) {
            LOG.E(TAG, "pushTokenToServer: empty token")
            return
        }
        SPHelperTemp.getInstance().setString(SP_KEY_PUSH_TOKEN_PREFIX + pushChannel, token)
        val params = hashMapOf(
            "pf" to PushConstants.PUSH_TYPE,
            "pid" to PushConstants.APP_PID,
            "push_channel" to pushChannel,
            "push_key" to pushKey,
            "push_token" to token!!
        )
        ZYNetWorkClient.getNetWorkData(URL.URL_BASE_PHP, API_REPORT, params, object : RequestListener<String>() {
            override fun onFailure(exceptionResponse: ExceptionResponse, e: BaseException) {
                LOG.E(TAG, "token report failed: ${exceptionResponse.code} ${exceptionResponse.msg}")
            }

            override fun onSuccess(netResponse: NetResponse<String>) {
                LOG.D(TAG, "token reported: ${netResponse.body}")
            }
        })
    }

    companion object {
        const val SP_KEY_PUSH_TOKEN_PREFIX = "sp_key_push_token_"
        const val API_REPORT = "/message/advice/addGidBaseInfo"
    }
}
