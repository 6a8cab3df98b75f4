/*
 * Wraps a runnable as a task that ThreadPoolTaskHandler runs on its one-thread DB pool.
 */
package com.torbedor.utils.threadpool.task;

/**
 * Database work.
 */
public class ReaderDBTask extends AbReaderTask {

    public ReaderDBTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public int getType() {
        return TYPE_DB;
    }
}
