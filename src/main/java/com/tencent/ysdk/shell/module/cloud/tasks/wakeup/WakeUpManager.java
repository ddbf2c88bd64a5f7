/*
 * Decides whether another app may be woken and, when it may, records the wake and hands the work
 * to a background thread. A caller builds a WakeUpTaskParameter with the switch, daily cap, retry
 * count, minimum version, installed package info and last wake record, then passes it to wakeUp.
 * needWakeUp gates the call, updateWakeUpInfo writes the current time and the new daily count to
 * shared preferences, and wakeUpInner starts a WakeUpTask on the shared thread manager. The count
 * is stored before the task runs, so a wake that later fails still uses up one of the day's
 * allowed wakes.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

/**
 * 唤醒管理器
 */
public class WakeUpManager {

    private static final String TAG = "YSDK WakeUp";

    public static final String KEY_YSDK = "ysdk";
    public static final String KEY_FROM = "from";
    public static final String KEY_VIA = "via";

    // 上次唤起时间
    public static final String KEY_LAST_WAKE_TIME_STAMP = "KEY_LAST_WAKE_TIME_STAMP";
    // 上次调用唤起的次数
    public static final String KEY_LAST_WAKE_COUNT = "KEY_LAST_WAKE_COUNT";
    // 默认拉起次数
    public static final int DEFAULT_WAKE_TIMES = 3;
    // 调用拉起接口的重试
    public static final int DEFAULT_WAKE_RETRY_TIMES = 3;
    // 云控下发字段-拉起开关
    public static final String YSDK_WAKE_SWITCH = "YSDK_WAKE_SWITCH";
    public static final int YSDK_WAKE_SWITCH_CLOSE = 0;
    public static final int YSDK_WAKE_SWITCH_OPEN = 1;
    // 云控下发字段-拉起次数
    public static final String YSDK_WAKE_TIMES = "YSDK_WAKE_TIMES";
    // 云控下发字段-唤醒接口调用重试次数
    public static final String YSDK_WAKE_RETRY_TIMES = "YSDK_WAKE_RETRY_TIMES";
    // 云控下发字段-拉起应用宝最小版本号
    public static final String YSDK_WAKE_YYB_MIN_VER = "YSDK_WAKE_YYB_MIN_VER";

    private static volatile WakeUpManager instance = null;

    private YSDKThreadManager threadManager;

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing an instance
     * whose constructor has not finished.
     */
    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }

    private WakeUpManager() {
        threadManager = YSDKThreadManager.getInstance();
    }

    /**
     * Returns true as soon as a task is queued, not when the wake succeeds; the outcome is only
     * reported as a stat event from WakeUpTask.
     */
    public boolean wakeUp(WakeUpTaskParameter taskParameter) {
        Logger.d(TAG, "wakeUp");
        if (!taskParameter.needWakeUp()) {
            return false;
        }
        // The stored count is today's previous count plus one, or 1 for the first wake of a day.
        updateWakeUpInfo(taskParameter.getLastWakeCount() + 1);
        wakeUpInner(taskParameter);
        return true;
    }

    void wakeUpInner(WakeUpTaskParameter taskParameter) {
        Logger.d(TAG, "wakeUpInner");
        threadManager.start(new WakeUpTask(taskParameter.getWakeRetryTimes()));
    }

    /**
     * The timestamp is stored with the count so that WakeUpTaskParameter can ignore a count whose
     * wake time is not today.
     */
    void updateWakeUpInfo(int wakeCount) {
        Logger.d(TAG, "update wakeUp info " + wakeCount);
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_TIME_STAMP,
                System.currentTimeMillis());
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_COUNT, wakeCount);
    }
}
