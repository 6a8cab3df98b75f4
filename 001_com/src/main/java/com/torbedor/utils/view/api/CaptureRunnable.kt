/*
 * Runnable that runs the wrapped one and logs, rather than rethrows, any RuntimeException.
 */
package com.torbedor.utils.view.api

import com.torbedor.utils.LOG

class CaptureRunnable(private val mRunnable: Runnable) : Runnable {
    override fun run() {
        try {
            mRunnable.run()
        }catch (e:RuntimeException){
            LOG.e(e)
        }
    }
}
