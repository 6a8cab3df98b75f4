/*
 * Wraps a runnable as a task that ThreadPoolTaskHandler runs on its four-thread network pool.
 */
package com.torbedor.utils.threadpool.task;

/**
 * Network requests.
 */
public class ReaderNetTask extends AbReaderTask {

    public ReaderNetTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public int getType() {
        return TYPE_NET;
    }
}
