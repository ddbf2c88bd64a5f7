package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

/**
 * The stored record of the last wake: when it happened and how many wakes were counted.
 */
public class LastWakeUpInfo {
    // 上次拉起时间(毫秒)
    private long lastWakeTimeStamp;
    // 上次拉起次数
    private int lastWakeCount;

    /**
     * There are no setters, so a new wake is recorded by building a new instance.
     */
    public LastWakeUpInfo(long lastWakeTimeStamp, int lastWakeCount) {
        this.lastWakeTimeStamp = lastWakeTimeStamp;
        this.lastWakeCount = lastWakeCount;
    }

    public long getLastWakeTimeStamp() {
        return lastWakeTimeStamp;
    }

    public int getLastWakeCount() {
        return lastWakeCount;
    }
}
