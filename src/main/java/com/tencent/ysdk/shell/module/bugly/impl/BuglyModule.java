/*
 * Sets up Bugly crash reporting for the SDK when the YSDK_BUGLY_SWITCH config switch is on, and
 * supplies extra data to each crash report. init builds a UserStrategy with the SDK version and
 * channel, installs a crash callback, starts CrashReport with the QQ app id, sets the open id as
 * user id after each login, and records the SDK version in shared preferences on a worker thread.
 * At crash time the callback logs the crash and asks the game's BuglyListener, or, when none was
 * set, the native BuglyNativeListener, for an extra message and extra bytes.
 */
package com.tencent.ysdk.shell.module.bugly.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.bugly.BuglyInterface;
import com.tencent.ysdk.shell.module.bugly.BuglyNativeListener;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.Map;

public class BuglyModule extends Module implements BuglyInterface {
    /**
     * Set by setBuglyListener and read only in the crash callbacks; while it is null, extras come
     * from native code.
     */
    private BuglyListener mBuglyListener = null;

    public BuglyModule() {
        name = "bugly";
    }

    @Override
    public void init() {
        super.init();
        // The switch defaults to true, so reporting runs unless config turns it off; when off,
        // nothing below is set up and a stored listener is never asked.
        boolean enable = Config.isSwitchEnabled("YSDK_BUGLY_SWITCH", true);
        if (!enable) {
            Logger.w("YSDK_BUGLY", "bugly module is closed!");
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(YSDKSystem.getInstance()
                .getApplicationContext());
        strategy.setAppPackageName("com.tencent.ysdk");
        strategy.setAppVersion(YSDKSystem.getInstance().getVersion());
        strategy.setAppChannel(YSDKSystem.getInstance().getChannelId());
        // 5000 ms, so reports are sent 5 s after initialisation.
        strategy.setAppReportDelay(5000);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // Both callbacks are synchronized on the callback object, so crashes on two threads
            // build their extras one at a time.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage,
                                                                       String errorStack) {
                logCrash(crashType, errorType, errorMessage, errorStack);
                Map<String, String> userDatas = super.onCrashHandleStart(crashType, errorType,
                        errorMessage,
                        errorStack);
                // A fresh map is used when the base returns null, so the ysdkver and extmsg
                // entries are attached to every report.
                if (userDatas == null)
                    userDatas = new HashMap<String, String>();
                userDatas.put("ysdkver", YSDKSystem.getInstance().getVersion());
                userDatas.put("extmsg", getCrashExtMessage());
                return userDatas;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                                        String errorMessage,
                                                                        String errorStack) {
                logCrash(crashType, errorType, errorMessage, errorStack);
                return onCrashExtDataNotify();
            }
        });
        String appId = YSDKSystem.getInstance().getQQAppId();

        CrashReport.initCrashReport(YSDKSystem.getInstance().getApplicationContext(), appId, false, strategy);
        // Each login notification replaces the Bugly user id with the open id from UserLoginRet,
        // so later crashes are tied to the last account that logged in.
        UserApi.setUserInnerLoginListener(new UserInnerLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                CrashReport.setUserId(ret.open_id);
            }
        });

        // 向 Bugly 登记当前 YSDK 版本
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                // commit writes to disk synchronously, which is why this runs on a
                // YSDKThreadManager thread instead of inside init itself.
                SharedPreferences settings = YSDKSystem.getInstance().getApplicationContext()
                        .getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(
                        "900016566", YSDKSystem.getInstance().getVersion());
                editor.commit();
            }
        });
    }

    private void logCrash(int crashType, String errorType,
                          String errorMessage,
                          String errorStack) {
        String crashTypeName = "unknown";
        // Turns the crash type code into a label for the log only; any code other than 0 to 3
        // keeps "unknown", and for example 2 logs JAVA_NATIVE.
        switch (crashType) {
            case 1:
                crashTypeName = "JAVA_CATCH";
                break;
            case 2:
                crashTypeName = "JAVA_NATIVE";
                break;
            case 3:
                crashTypeName = "JAVA_U3D";
                break;
            case 0:
                crashTypeName = "JAVA_CRASH";
                break;
        }

        Logger.w("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:" + crashTypeName);
        Logger.w("YSDK_BUGLY", "errorType:" + errorType);
        Logger.w("YSDK_BUGLY", "errorMessage:" + errorMessage);
        Logger.w("YSDK_BUGLY", "errorStack:" + errorStack);

    }

    @Override
    public void setBuglyListener(BuglyListener listener) {
        // May be called before or after init, since the field is read only when a crash happens;
        // the latest listener replaces any earlier one.
        Logger.d("YSDK_DOCTOR", "OK-setBuglyListener");
        mBuglyListener = listener;
    }

    private String getCrashExtMessage() {
        Logger.d("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        // Stays empty when no listener is set and the native method is not linked.
        String extMessage = "";
        if (mBuglyListener != null) {
            Logger.d("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            extMessage = mBuglyListener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger.d("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                extMessage = BuglyNativeListener.OnCrashExtMessageNotify();
            } catch (UnsatisfiedLinkError e) {
                Logger.w("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return extMessage;
    }

    private byte[] onCrashExtDataNotify() {
        Logger.d("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        byte[] msg;
        if (mBuglyListener != null) {
            Logger.d("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            msg = mBuglyListener.OnCrashExtDataNotify();
        } else {
            try {
                Logger.d("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                msg = BuglyNativeListener.OnCrashExtDataNotify();
            } catch (UnsatisfiedLinkError e) {
                // Falls back to a zero-length array when native code is missing.
                msg = "".getBytes();
                Logger.w("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return msg;
    }

}
