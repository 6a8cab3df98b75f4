package com.torbedor.iReader.app.identity.http.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the identity pool's threads and keeps them from holding the process alive.
 */
public class IdentifyThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "Identify-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
