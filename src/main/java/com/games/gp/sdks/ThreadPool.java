package com.games.gp.sdks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The ad side's pool for network work off the engine's thread. */
public class ThreadPool {
    /**
     * Cached pool: threads are made as needed and reused, with no upper bound on their number.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return POOL;
    }
}
