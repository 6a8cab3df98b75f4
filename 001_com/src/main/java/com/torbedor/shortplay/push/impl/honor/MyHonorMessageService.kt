/*
 * Receives Honor push callbacks. Each incoming message is logged field by field before the default
 * handling runs, and each new token is forwarded through HonorPushAgent to the server.
 */
package com.torbedor.shortplay.push.impl.honor

import c6.d
import com.hihonor.push.sdk.HonorMessageService
import com.torbedor.utils.LOG

class MyHonorMessageService : HonorMessageService() {

    private val TAG = "Push_MyHonorMessageService"

    override fun onMessageReceived(message: d?) {
        LOG.E(TAG, """MyHonorMsgService#onMessageReceived => 
            | getVersion() => ${message?.c()}       
            | getType()    => ${message?.type}    
            | getMsgId()   => ${message?.b()}     
            | getData()    => ${message?.a()}    
        """.trimMargin())
        super.onMessageReceived(message)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        LOG.E(TAG, "MyHonorMsgService#onNewToken => $token ")
        // A null token is passed on unchanged, so pushTokenToServer has to handle it.
        HonorPushAgent.pushTokenToServer(token)
    }
}
