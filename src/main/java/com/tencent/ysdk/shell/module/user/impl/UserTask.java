/*
 * A repeating timer task that calls UserApi.autoLogin on each run. The interval comes from the
 * config key YSDK_LOGIN_INTERVAL, held between 10 and 90, with 30 used when the value is empty or
 * unreadable. The early-run time comes from YSDK_NEXT_LOGIN_INTERVAL (default 5) and depends on
 * mRealTaskInterval, which only getMyInterval writes. So getMyInterval has to run before
 * getNextEarlyRunTime; before that, mRealTaskInterval is still 0.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 游戏内自动重登陆的定时任务
 * 
 * @see BaseTask
 * 
 */
public class UserTask extends BaseTask {

    private static final int TASK_AUTO_LOGIN_DEFAULT_INTERVAL = 30;
    private static final int TASK_AUTO_LOGIN_MIN_INTERVAL = 10;
    private static final int TASK_AUTO_LOGIN_MAX_INTERVAL = 90;

    private static final int TASK_NEXT_LOGIN_DEFAULT_INTERVAL = 5;
    private static final int TASK_NEXT_LOGIN_MIN_INTERVAL = 1;
    private static final int TASK_NEXT_LOGIN_MAX_INTERVAL = 10;
    
    private int mRealTaskInterval = 0;
    
    public static final String TASK_NAME = "YSDKAutoLogin";

    public UserTask() {
        super(TASK_NAME);
    }

    @Override
    public int getMyInterval() {
        // For example, a config value of "120" gives 90, "5" gives 10, and "abc" makes parseInt
        // throw, which falls back to 30. The result is stored in mRealTaskInterval as well as
        // returned.
        String configInterval = Config.readConfig("YSDK_LOGIN_INTERVAL", "");
        int nextLoginTime = TASK_AUTO_LOGIN_DEFAULT_INTERVAL;
        if (YSDKTextUtils.ckIsEmpty(configInterval)) {
            mRealTaskInterval = TASK_AUTO_LOGIN_DEFAULT_INTERVAL;
        } else {
            try {
                nextLoginTime = Integer.parseInt(configInterval);
                if (nextLoginTime > TASK_AUTO_LOGIN_MAX_INTERVAL) {
                    mRealTaskInterval = TASK_AUTO_LOGIN_MAX_INTERVAL;
                } else if (nextLoginTime < TASK_AUTO_LOGIN_MIN_INTERVAL) {
                    mRealTaskInterval = TASK_AUTO_LOGIN_MIN_INTERVAL;
                } else {
                    mRealTaskInterval = nextLoginTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mRealTaskInterval = TASK_AUTO_LOGIN_DEFAULT_INTERVAL;
            }
        }
        return mRealTaskInterval;
    }

    @Override
    protected int getNextEarlyRunTime() {
        // When the configured value exceeds the current interval, half the interval is used and
        // the 1 to 10 range is not applied. For example, interval 30 with config 40 gives 15,
        // while config 5 passes the range check and stays 5.
        int nextLoginTime = Config.readConfig("YSDK_NEXT_LOGIN_INTERVAL",
                TASK_NEXT_LOGIN_DEFAULT_INTERVAL);
        if (nextLoginTime > mRealTaskInterval) {
            nextLoginTime = mRealTaskInterval / 2;
        } else {
            if (nextLoginTime > TASK_NEXT_LOGIN_MAX_INTERVAL) {
                nextLoginTime = TASK_NEXT_LOGIN_MAX_INTERVAL;
            } else if (nextLoginTime < TASK_NEXT_LOGIN_MIN_INTERVAL) {
                nextLoginTime = TASK_NEXT_LOGIN_MIN_INTERVAL;
            }
        }
        Logger.d("nextLoginTime" + nextLoginTime);
        return nextLoginTime;
    }

    @Override
    public void run() {
        Logger.d("YSDK.UserModule", "auto login！");
        // When the user module is not loaded, autoLogin only logs, so this run has no effect.
        UserApi.getInstance().autoLogin();
    }
}
