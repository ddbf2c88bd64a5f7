package com.obtalor.sdk.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The game side's shared pool for network and file work off the UI thread. */
public class ThreadPool {

    /**
     * A cached pool has no thread limit; idle threads are reused and end after a minute unused.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return POOL;
    }
}
