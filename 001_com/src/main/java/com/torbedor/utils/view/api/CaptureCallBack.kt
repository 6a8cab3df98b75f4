/*
 * Runs the wrapped handler's handleMessage, logging RuntimeExceptions instead of rethrowing them.
 */
package com.torbedor.utils.view.api

import android.os.Handler
import android.os.Message

import com.torbedor.utils.LOG

class CaptureCallBack(private val mHandler: Handler) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        try {
            mHandler.handleMessage(msg)
        }catch (e:RuntimeException){
            LOG.e(e)
        }
        // Returning true stops the Handler from calling its own handleMessage a second time.
        return true
    }
}
