/*
 * Sorts each task by its type into one of four fixed-size pools and runs it there inside a catch
 * that logs any throwable. Unknown types go to the short pool.
 */
package com.torbedor.utils.threadpool;

import com.torbedor.utils.LOG;
import com.torbedor.utils.threadpool.task.AbReaderTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background tasks on one pool per task type (short, net, IO, DB); the DB pool has one
 * thread so database work runs in order. A task's exception is logged, not rethrown.
 */
public class ThreadPoolTaskHandler {
    private static final ExecutorService SHORT_POOL = newPool("reader-short", 4);
    private static final ExecutorService NET_POOL = newPool("reader-net", 4);
    private static final ExecutorService IO_POOL = newPool("reader-io", 2);
    private static final ExecutorService DB_POOL = newPool("reader-db", 1);

    private static ExecutorService newPool(final String name, int size) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            // Names are numbered per pool, such as reader-net-1 and reader-net-2. Daemon threads
            // do not keep the JVM from exiting.
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue rather than being rejected or starting more threads.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Even core threads end after 30 idle seconds, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static void addTask(final AbReaderTask task) {
        // A null task is dropped without any log.
        if (task == null) {
            return;
        }
        ExecutorService pool;
        switch (task.getType()) {
            case AbReaderTask.TYPE_NET:
                pool = NET_POOL;
                break;
            case AbReaderTask.TYPE_IO:
                pool = IO_POOL;
                break;
            case AbReaderTask.TYPE_DB:
                pool = DB_POOL;
                break;
            default:
                pool = SHORT_POOL;
                break;
        }
        pool.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                LOG.E("ThreadPoolTaskHandler", "task failed", t);
            }
        });
    }
}
