/*
 * Process-wide singleton that runs tasks on a cached background pool or on the main thread. Tasks
 * for the main thread go through a Handler bound to the main Looper.
 */
package com.tencent.ysdk.shell.libware.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池与 UI 线程的任务分发
 */
public class YSDKThreadManager {

    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile YSDKThreadManager instance;

    /**
     * A cached pool creates threads on demand and reuses idle ones, with no fixed upper bound.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private YSDKThreadManager() {
    }

    public static YSDKThreadManager getInstance() {
        if (instance == null) {
            synchronized (YSDKThreadManager.class) {
                if (instance == null) {
                    instance = new YSDKThreadManager();
                }
            }
        }
        return instance;
    }

    public void start(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // When the caller is already on the main thread, the task runs at once, before any
            // tasks already queued. Otherwise it is posted to the queue.
            runnable.run();
        } else {
            mUIHandler.post(runnable);
        }
    }

    public void postDelayOnUIThread(Runnable runnable, long delayMillis) {
        // Always posted, even from the main thread, so the task runs no earlier than delayMillis.
        mUIHandler.postDelayed(runnable, delayMillis);
    }
}
