/*
 * Runs on a worker thread and tries to wake another app. It first starts and binds that app's
 * support service, and falls back to starting an instrumentation in the same package if binding
 * fails. getMyAppIntent builds the service intent and tags it with this app's package name as the
 * source. A failed instrumentation start requeues this same instance on the thread manager, so
 * retryCount carries across runs up to retryTimes. Every run that does not requeue ends with one
 * stat event: type 0 after a bind, type 1 after instrumentation, with flag -1 only when the last
 * attempt failed.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class WakeUpTask implements Runnable {

    private static final String TAG = "YSDK WakeUpTask";

    private Context context;
    private YSDKThreadManager threadManager;

    private int retryCount;
    private int retryTimes;

    public WakeUpTask(int retryTimes) {
        this.retryTimes = retryTimes;
        this.context = YSDKSystem.getInstance().getApplicationContext();
        this.threadManager = YSDKThreadManager.getInstance();
    }

    @Override
    public void run() {
        try {
            // Without an application context nothing is started and nothing is reported.
            if (context == null) {
                return;
            }
            Intent intent = getMyAppIntent(context);
            context.startService(intent);
            realWakeUp(context);
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
        }
    }

    boolean realWakeUp(Context context) {
        // Both callbacks are empty: the bind is used only so that BIND_AUTO_CREATE makes the
        // system create the service, and it is released at once.
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent service = getMyAppIntent(context);
        boolean isBind = context.bindService(service, conn, Context.BIND_AUTO_CREATE);
        if (isBind) {
            context.unbindService(conn);
            Map<String, String> params = new HashMap<>();
            params.put("wake_up_type", Integer.toString(0));
            reportWakeUpEvent(0, params);
            return true;
        }
        // Reached only when binding failed; the bundle carries the same source tags as the service
        // intent.
        Bundle args = new Bundle();
        args.putString(WakeUpManager.KEY_FROM, context.getPackageName());
        args.putString(WakeUpManager.KEY_VIA, WakeUpManager.KEY_YSDK);
        boolean isWakUp = context.startInstrumentation(
                new ComponentName(
                        "com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation"),
                null,
                args);
        if (!isWakUp) {
            // Example with retryTimes 3: failures on runs 1 to 3 each requeue the task without
            // reporting, and the fourth failure falls through with retryCount 3 and reports flag
            // -1. Each rerun repeats startService and the bind first.
            if (retryCount < retryTimes) {
                retryCount++;
                threadManager.start(this);
                return false;
            }
        }
        int eflag = 0;
        if (!isWakUp) {
            eflag = -1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("wake_up_type", Integer.toString(1));
        reportWakeUpEvent(eflag, params);
        return isWakUp;
    }

    Intent getMyAppIntent(Context context) {
        final Intent launch = new Intent();
        launch.putExtra(WakeUpManager.KEY_FROM, context.getPackageName());
        launch.putExtra(WakeUpManager.KEY_VIA, WakeUpManager.KEY_YSDK);
        launch.setComponent(
                new ComponentName("com.tencent.android.qqdownloader",
                        "com.tencent.assistant.sdk.SDKSupportService"));
        return launch;
    }

    void reportWakeUpEvent(int eFlag, Map<String, String> eventParams) {
        // Tags the event with the current login's platform and openid and the current time.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Wake_Up", eFlag,
                "ysdk wake up yyb", ret.platform, ret.open_id, eventParams, System.currentTimeMillis(), true);
    }

    void reportWakeUpEvent(int eFlag) {
        reportWakeUpEvent(eFlag, null);
    }

}
