package com.tencent.ysdk.shell.framework.timertask;

/**
 * A job TaskManager runs again and again: first after getNextEarlyRunTime() seconds, then every
 * getMyInterval() seconds (read anew before each wait).
 */
public abstract class BaseTask implements Runnable {
    /**
     * TaskManager schedules by this name, so two tasks with the same name never run side by side.
     */
    private final String mName;

    public BaseTask(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** Seconds between two runs. */
    public abstract int getMyInterval();

    /** Seconds before the first run. */
    protected abstract int getNextEarlyRunTime();
}
