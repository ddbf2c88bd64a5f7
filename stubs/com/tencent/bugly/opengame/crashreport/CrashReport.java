// Stands in for Bugly's crash reporting (opengame edition): initCrashReport takes over the uncaught
// exception handler; a crash asks the strategy's callback for its user data and extra data, logs the
// report (app id, package, version, channel, user id) in place of uploading it, and then hands the
// crash on to the handler that was there before.
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Only Java crashes are caught, so the callback always gets crash type 0. Its user data map is
 * logged as it is, and its extra data only by length (null gives 0 bytes). The debug flag and the
 * report delay are only logged. Until setUserId is called, a report names user 10000.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";
    /** Crash type of an uncaught Java exception. */
    private static final int CRASHTYPE_JAVA_CRASH = 0;

    private static String sAppId;
    private static UserStrategy sStrategy;
    private static String sUserId = "10000";

    public static class UserStrategy {
        private String mAppPackageName;
        private String mAppVersion;
        private String mAppChannel;
        private long mAppReportDelay;
        private CrashHandleCallback mCrashHandleCallback;

        public UserStrategy(Context context) {
            mAppPackageName = context.getPackageName();
        }

        public void setAppPackageName(String appPackageName) {
            mAppPackageName = appPackageName;
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setAppChannel(String appChannel) {
            mAppChannel = appChannel;
        }

        public void setAppReportDelay(long appReportDelay) {
            mAppReportDelay = appReportDelay;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            mCrashHandleCallback = callback;
        }
    }

    /** Asked, when a crash happens, for user data (key/value pairs) and extra data to report with it. */
    public static class CrashHandleCallback {

        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                                     String errorMessage, String errorStack) {
            return null;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
        Log.i(TAG, "initCrashReport appId: " + appId + " package: " + strategy.mAppPackageName
                + " version: " + strategy.mAppVersion + " channel: " + strategy.mAppChannel
                + " reportDelay: " + strategy.mAppReportDelay + " debug: " + isDebug);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                report(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
        sUserId = userId;
    }

    private static void report(Throwable e) {
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        String errorType = e.getClass().getName();
        Map<String, String> userData = null;
        byte[] extraData = null;
        CrashHandleCallback callback = sStrategy.mCrashHandleCallback;
        if (callback != null) {
            userData = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, errorType, e.getMessage(), stack.toString());
            extraData = callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, errorType,
                    e.getMessage(), stack.toString());
        }
        Log.e(TAG, "crash report appId: " + sAppId + " package: " + sStrategy.mAppPackageName
                + " version: " + sStrategy.mAppVersion + " channel: " + sStrategy.mAppChannel
                + " userId: " + sUserId + " userData: " + userData
                + " extraData: " + (extraData == null ? 0 : extraData.length) + " bytes\n" + stack);
    }
}
