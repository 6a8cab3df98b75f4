/*
 * Loads account-scoped ad task data and lets concurrent startup callers share one load. Under one
 * lock, get() handles an account change by bumping a generation counter and cancelling the running
 * startup flight. It then either joins the unfinished startup flight or starts a new numbered
 * flight in the caller's coroutine. The owner runs load with a check that throws if the account or
 * generation changed, and writes the cache unless a newer flight already did. Joined callers get
 * the owner's result or exception through a CompletableDeferred.
 */
package com.torbedor.eva.task.impl.repository

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job

internal class StartupAdTaskLoader<T>(
    private val currentAccount: () -> String,
    private val load: suspend (retryOnEmpty: Boolean, sessionId: Long, ensureActive: () -> Unit) -> T?,
    private val updateCache: (T) -> Unit,
) {
    /**
     * A single load attempt: id orders cache writes, generation ties it to one account, and job
     * lets an account switch cancel it.
     */
    private class Flight<T>(
        val id: Long,
        val generation: Long,
        val job: Job,
        val retryOnEmpty: Boolean,
        val result: CompletableDeferred<T?> = CompletableDeferred(),
    )

    private val lock = Any()
    private var account: String? = null
    private var generation = 0L
    private var nextId = 0L
    private var lastUpdatedId = 0L
    private var startupFlight: Flight<T>? = null
    private var startupConsumed = false

    suspend fun get(startup: Boolean): T? =
        coroutineScope {
            val requestedAccount = currentAccount()
            val flight: Flight<T>
            val ownsLoad: Boolean
            synchronized(lock) {
                // An account switch invalidates any in-flight startup load.
                if (account != requestedAccount) {
                    account = requestedAccount
                    generation++
                    startupFlight?.job?.cancel(
                        CancellationException("Ad task account changed"),
                    )
                    startupFlight = null
                    // The new account gets its own startup load.
                    startupConsumed = false
                }
                // A switch to an empty account still cancels the old flight above, but no load
                // starts for it.
                if (requestedAccount.isEmpty()) {
                    return@coroutineScope null
                }
                val active = startupFlight
                // Non-startup calls always start their own flight, and a completed startup flight
                // is never reused, even before finally clears it.
                if (startup && active != null && !active.result.isCompleted) {
                    // Join the startup load that is still running.
                    flight = active
                    ownsLoad = false
                } else {
                    // Only the first startup request retries on an empty body.
                    val retryOnEmpty = startup && !startupConsumed
                    if (retryOnEmpty) {
                        startupConsumed = true
                    }
                    nextId++
                    flight = Flight(nextId, generation, coroutineContext.job, retryOnEmpty)
                    if (retryOnEmpty) {
                        startupFlight = flight
                    }
                    ownsLoad = true
                }
            }
            if (!ownsLoad) {
                return@coroutineScope flight.result.await()
            }
            try {
                val loaded =
                    load(flight.retryOnEmpty, flight.id) {
                        synchronized(lock) {
                            if (currentAccount() != requestedAccount ||
                                flight.generation != generation
                            ) {
                                throw CancellationException("Ad task account changed")
                            }
                        }
                    }
                // A cancellation that arrives after load returns stops here, before the cache is
                // touched.
                coroutineContext.ensureActive()
                synchronized(lock) {
                    if (currentAccount() != requestedAccount ||
                        flight.generation != generation
                    ) {
                        throw CancellationException("Ad task account changed")
                    }
                    // Older loads never overwrite the cache written by a newer one.
                    if (loaded != null &&
                        flight.id >= lastUpdatedId
                    ) {
                        updateCache(loaded)
                        lastUpdatedId = flight.id
                    }
                }
                flight.result.complete(loaded)
                loaded
            } catch (throwable: Throwable) {
                // Joined callers waiting in await() receive this same failure instead of waiting
                // forever.
                flight.result.completeExceptionally(throwable)
                throw throwable
            } finally {
                synchronized(lock) {
                    // The identity check keeps a newer startup flight, set after an account
                    // switch, from being cleared.
                    if (startupFlight === flight) {
                        startupFlight = null
                    }
                }
            }
        }
}
