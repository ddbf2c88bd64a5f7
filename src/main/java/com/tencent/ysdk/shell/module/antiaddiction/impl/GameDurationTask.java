/*
 * Periodically reports in-game play time to the anti-addiction server. Each run measures the whole
 * seconds since the last run (or since construction), caps that at 300, restarts the clock, and
 * sends a judge-timing request built from the current login record. The handler and visitor flag
 * given to the constructor go into every request, so all responses reach that one handler.
 * mStartTime is the only state shared by run and getDuration, and run must read the duration
 * before it resets the start.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.JudgeTimingRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.user.UserApi;

public class GameDurationTask extends BaseTask {
    public static final String TASK_NAME = "YSDKGameDuration"; // 游戏累计时长任务
    private static final int INTERVAL = 5; // 累计时长任务执行间隔

    /**
     * If 420 seconds passed since the last reset, only 300 is reported, and the other 120 are
     * dropped because run then resets the start.
     */
    private static final int MAX_ANTI_DURATION = 300; // 单次上报的最大时长，单位秒
    private long mStartTime = 0;

    private AntiAddictModule.JudgeTimingResponseHandler mHandler;
    private boolean mIsVisitorSwitch;

    public GameDurationTask(AntiAddictModule.JudgeTimingResponseHandler handler, boolean isVisitorSwitch) {
        super(TASK_NAME);
        // Seconds since the epoch, so the first run measures from construction.
        mStartTime = System.currentTimeMillis() / 1000; // 记录计时起点
        mHandler = handler;
        mIsVisitorSwitch = isVisitorSwitch;
    }

    @Override
    public int getMyInterval() {
        return INTERVAL;
    }

    /**
     * 每次执行时上报自上次执行以来的游戏时长（最大300秒），并重置计时起点
     */
    @Override
    public void run() {
        // Read before the start is reset below; reading it after the reset would give about zero.
        int duration = getDuration();
        mStartTime = System.currentTimeMillis() / 1000; // 重置计时起点
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        JudgeTimingRequestParam param = new JudgeTimingRequestParam();
        param.factType = 12; // 游戏中
        param.platform = ePlatform.getEnum(ret.platform);
        param.openId = ret.open_id;
        param.duration = duration;
        // Sent as 1 or 0 in the query string.
        param.visitorSwitch = mIsVisitorSwitch? 1 : 0;

        JudgeTimingRequest request = new JudgeTimingRequest(param, mHandler);
        YSDKServer.getInstance().doRequest(request);
    }

    @Override
    protected int getNextEarlyRunTime() {
        return 0;
    }

    public int getDuration() {
        long curTime = System.currentTimeMillis() / 1000;
        // Integer seconds, for example start 1000 and now 1007 gives 7.
        int duration = (int) (curTime - mStartTime);
        if (duration >= MAX_ANTI_DURATION) {
            duration = MAX_ANTI_DURATION;
        }
        return duration;
    }
}
