/*
 * A repeating timer task that reports how long the game has been running, measured in seconds from
 * the moment this task object was created. Each run recomputes the elapsed time and sets the
 * interval that getMyInterval returns: 1 while fewer than 600 seconds have passed, 5 after that.
 * It then sends a game-time event tagged with the platform and open_id from UserApi's current
 * login record.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;

public class UserDurationTask extends BaseTask {
    public static final String TASK_NAME = "YSDKDuration";

    private static final String LOG_PARAM_GAMETIME = "gameTime";
    private static final String LOG_PARAM_LOCALTIME = "localTime";
    private long durationTime = 0;
    /**
     * Epoch seconds at construction. It is the reference for durationTime and is also reported
     * unchanged as localTime.
     */
    private long startTime = System.currentTimeMillis() / 1000;
    private int interval = 1;

    public UserDurationTask() {
        super(TASK_NAME);
    }

    @Override
    public int getMyInterval() {
        return interval;
    }

    @Override
    protected int getNextEarlyRunTime() {
        return 1;
    }

    @Override
    public void run() {
        // For example, with startTime 1000 and a run at 1700, durationTime is 700, which is not
        // below 600, so interval becomes 5 for the scheduler's next reading of getMyInterval.
        durationTime = System.currentTimeMillis() / 1000 - startTime;

        if (durationTime < 600) {//前10分钟间隔为1
            interval = 1;
        } else {//10分钟后间隔为5
            interval = 5;
        }
        Logger.d(TASK_NAME, "Game time Duration :" + durationTime);

        HashMap<String, String> body = new HashMap<>();
        body.put("gameType", String.valueOf(5));

        body.put(LOG_PARAM_GAMETIME, String.valueOf(durationTime));
        body.put(LOG_PARAM_LOCALTIME, String.valueOf(startTime));

        // When the user module is absent, UserApi supplies a record with ret 1, so the platform
        // and open_id reported here are that record's defaults.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Game_GameTime",
                0, "", ret.platform, ret.open_id, body,
                System.currentTimeMillis(), false);
    }
}
