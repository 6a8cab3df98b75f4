/*
 * Plugs the Honor push SDK into the shared PushAgent base. It supplies the log tag, channel and
 * key, and hands init and the support check to c.c(). The base init runs before the SDK call.
 */
package com.torbedor.shortplay.push.impl.honor

import android.content.Context
import c6.c
import com.torbedor.shortplay.push.impl.Constants
import com.torbedor.shortplay.push.impl.PushAgent
import com.torbedor.utils.LOG

object HonorPushAgent : PushAgent() {

    override var TAG: String = "Push_HonorPushAgent"
    override var pushChannel = Constants.Honor.PUSH_CHANNEL
    /**
     * pushKey is read from APP_KEY, not APP_SECRET.
     */
    override var pushKey = Constants.Honor.APP_KEY

    override fun init(context: Context) {
        super.init(context)
        LOG.D(TAG, "init")
        c.c().g(context, true)
    }

    override fun isSupport(context: Context): Boolean {
        return c.c().a(context)
    }
}
