package com.torbedor.utils.threadpool.task;

/**
 * A unit of background work; the subclass names the pool it runs on.
 */
public abstract class AbReaderTask implements Runnable {
    public static final int TYPE_SHORT = 0;
    public static final int TYPE_NET = 1;
    public static final int TYPE_IO = 2;
    public static final int TYPE_DB = 3;

    protected final Runnable mRunnable;

    public AbReaderTask(Runnable runnable) {
        mRunnable = runnable;
    }

    public abstract int getType();

    @Override
    public void run() {
        if (mRunnable != null) {
            mRunnable.run();
        }
    }
}
