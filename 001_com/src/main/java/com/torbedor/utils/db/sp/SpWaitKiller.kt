/*
 * Set up through Builder, then run with work(), which first asks the HiddenApiExempter for access
 * to hidden framework fields and only then swaps QueuedWork's finisher collection by reflection.
 * If the exemption is refused, QueuedWork is left untouched, and thrown errors are logged and
 * passed to the optional catcher.
 */
package com.torbedor.utils.db.sp

import android.content.Context
import android.os.Build
import com.torbedor.utils.LOG
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Stops the main thread from waiting for SharedPreferences apply() writes (QueuedWork's finisher
 * queue, waited on when an activity pauses or a service stops): the queue is swapped for a proxy
 * that keeps the finishers but always reads as empty. Writes still happen on the worker.
 */
class SpWaitKiller private constructor(builder: Builder) {
    private val context: Context = builder.context
    /**
     * Uses DefaultHiddenApiExempter when the builder was given none.
     */
    private val hiddenApiExempter: HiddenApiExempter = builder.hiddenApiExempter ?: DefaultHiddenApiExempter()
    private val unExpectExceptionCatcher: UnExpectExceptionCatcher? = builder.unExpectExceptionCatcher

    fun work() {
        try {
            if (!hiddenApiExempter.exempt(context)) {
                LOG.E(TAG, "hidden api exemption refused, QueuedWork left as it is")
                return
            }
            proxyFinishers()
        } catch (t: Throwable) {
            LOG.E(TAG, "SpWaitKiller failed", t)
            unExpectExceptionCatcher?.onException(t)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun proxyFinishers() {
        val queuedWork = Class.forName("android.app.QueuedWork")
        // From Android O the finishers live in the LinkedList sFinishers, and older releases keep
        // them in the ConcurrentLinkedQueue sPendingWorkFinishers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val field = queuedWork.getDeclaredField("sFinishers")
            field.isAccessible = true
            val finishers = field.get(null) as LinkedList<Runnable>
            // Skipping a field that was already swapped lets work() run more than once without
            // wrapping one proxy inside another.
            if (finishers !is ProxyFinishersList<*>) {
                field.set(null, ProxyFinishersList(finishers))
            }
        } else {
            val field = queuedWork.getDeclaredField("sPendingWorkFinishers")
            field.isAccessible = true
            val finishers = field.get(null) as ConcurrentLinkedQueue<Runnable>
            if (finishers !is ProxyFinishersLinkedList<*>) {
                field.set(null, ProxyFinishersLinkedList(finishers))
            }
        }
    }

    class Builder(val context: Context) {
        var hiddenApiExempter: HiddenApiExempter? = null
            private set
        var unExpectExceptionCatcher: UnExpectExceptionCatcher? = null
            private set

        /**
         * Each setter returns the builder for chaining, and the properties can only be set through
         * these setters.
         */
        fun hiddenApiExempter(exempter: HiddenApiExempter) = apply { hiddenApiExempter = exempter }

        fun unExpectExceptionCatcher(catcher: UnExpectExceptionCatcher) = apply { unExpectExceptionCatcher = catcher }

        fun build(): SpWaitKiller = SpWaitKiller(this)
    }

    companion object {
        private const val TAG = "SpWaitKiller"

        fun builder(context: Context): Builder = Builder(context)
    }
}
