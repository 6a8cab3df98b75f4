/*
 * Wraps a runnable as a task that ThreadPoolTaskHandler runs on its two-thread IO pool.
 */
package com.torbedor.utils.threadpool.task;

/**
 * File reads and writes.
 */
public class ReaderIOTask extends AbReaderTask {

    public ReaderIOTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public int getType() {
        return TYPE_IO;
    }
}
