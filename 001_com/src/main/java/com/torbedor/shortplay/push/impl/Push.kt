package com.torbedor.shortplay.push.impl

import android.content.Context
import com.torbedor.shortplay.push.impl.honor.HonorPushAgent
import com.torbedor.utils.LOG
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Push entry of the main screen, after consent: starts, once, each maker channel the device
 * supports (Umeng push itself is started by the application's init).
 */
object Push {

    private const val TAG = "Push_Push"

    private val agents: List<PushAgent> = listOf(HonorPushAgent)
    private val started = AtomicBoolean(false)

    @JvmStatic
    fun init(context: Context) {
        if (!started.compareAndSet(false, true)) {
            return
        }
        val app = context.applicationContext
        agents.forEach {
            if (it.isSupport(app)) {
                it.init(app)
            } else {
                LOG.D(TAG, "${it.pushChannel} push is not supported on this device")
            }
        }
    }
}
