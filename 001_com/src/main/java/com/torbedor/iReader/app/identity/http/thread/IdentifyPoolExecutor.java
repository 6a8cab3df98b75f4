/*
 * Provides one shared thread pool for background work, created lazily by getInstance with
 * double-checked locking on a volatile field. Every instance built there uses 3 core threads, an
 * unbounded LinkedBlockingQueue and threads from IdentifyThreadFactory, and lets even core threads
 * expire after 30 idle seconds.
 */
package com.torbedor.iReader.app.identity.http.thread;

import com.torbedor.iReader.app.identity.oaid.utils.LOG;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IdentifyPoolExecutor extends ThreadPoolExecutor {

    public static volatile IdentifyPoolExecutor instance;
    public static final int INIT_THREAD_COUNT = 3;
    /**
     * Scales with the device: on 4 processors this gives 4 * 2 + 1 = 9 threads, and it is never
     * below 3 because availableProcessors() is at least 1.
     */
    public static final int MAX_THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2 + 1;
    public static final long SURPLUS_THREAD_LIFE = 30L;

    public IdentifyPoolExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory
    ) {
        // A rejected task is only logged and then dropped, so the caller receives no exception.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                (r, executor) -> LOG.e("Task rejected, too many task!")
        );
    }

    public static IdentifyPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (IdentifyPoolExecutor.class) {
                if (instance == null) {
                    long keepAliveTime = SURPLUS_THREAD_LIFE;
                    // With a single processor MAX_THREAD_COUNT is 3, not greater than 3, so the
                    // limit becomes 3 * 3 = 9; in every other case MAX_THREAD_COUNT is used.
                    int maxRunningTasksCount = MAX_THREAD_COUNT > INIT_THREAD_COUNT ? MAX_THREAD_COUNT : INIT_THREAD_COUNT * 3;
                    instance = new IdentifyPoolExecutor(
                            INIT_THREAD_COUNT,
                            maxRunningTasksCount,
                            keepAliveTime,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            new IdentifyThreadFactory()
                    );
                    // Without this the 3 core threads would stay alive forever; with it an idle
                    // pool shrinks to zero threads.
                    instance.allowCoreThreadTimeOut(true);
                }
            }
        }
        return instance;
    }
}
