/*
 * Wraps a runnable as a task that ThreadPoolTaskHandler runs on its four-thread short pool.
 */
package com.torbedor.utils.threadpool.task;

/**
 * Short work.
 */
public class ReaderShortTask extends AbReaderTask {

    public ReaderShortTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public int getType() {
        return TYPE_SHORT;
    }
}
