/*
 * Checks at run time that the app's manifest declares what QQ login needs, and logs errors when it
 * doesn't. checkSDKConfig looks up AuthActivity and verifies singleTask launch mode and noHistory.
 * It then looks up AssistActivity and checks its configChanges and theme through base-class
 * helpers. Finally it tests whether an intent with the tencent<QQ app id>:// scheme resolves to
 * AuthActivity, first with the data URI alone and then with the VIEW action and the DEFAULT and
 * BROWSABLE categories. Failures are reported, not thrown, so the checks keep going after a
 * problem.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

public class QQUserModuleSelfCheck extends BaseModuleSelfCheck {

    protected static void checkSDKConfig() {
        YSDKSystem ySDKSystem = YSDKSystem.getInstance();
        Context ctx = ySDKSystem.getApplicationContext();
        String packageName = ctx.getPackageName();
        PackageManager pm;

        /**
         * 检查 com.tencent.tauth.AuthActivity, 必须指明此Activity
         */
        try {
            String authActivityName = "com.tencent.tauth.AuthActivity";
            pm = ctx.getPackageManager();

            // If the activity is not declared this throws NameNotFoundException, which skips both
            // checks below and goes to the catch.
            ActivityInfo activityInfo = pm.getActivityInfo(
                    new ComponentName(packageName, authActivityName), PackageManager.GET_META_DATA);

            // 检查launchMode，必须是singleTask
            if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                printQQConfigError("AndroidMainfest: the launchMode of " + authActivityName
                        + " should be singleTask, now is:" + activityInfo.launchMode);
            }
            // 检查noHistory,必须为true
            if ((activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != ActivityInfo.FLAG_NO_HISTORY) {
                printQQConfigError("AndroidMainfest: the noHistory of " + authActivityName + " must be true");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            printQQConfigError("AndroidMainfest: activity: com.tencent.tauth.AuthActivity"
                    + "has not been declared in AndroidMainfest.xml !");

        }

        /**
         * 检查 com.tencent.connect.common.AssistActivity
         */
        try {
            String assistActivityName = "com.tencent.connect.common.AssistActivity";
            pm = ctx.getPackageManager();
            // If AssistActivity is missing, the exception also skips the AuthActivity intent
            // checks below, because they share this try block.
            ActivityInfo activityInfo = pm.getActivityInfo(
                    new ComponentName(packageName, assistActivityName), PackageManager.GET_META_DATA);

            // 检查config
            if (!checkConfigChanges(activityInfo, assistActivityName)) {
                // These two failures log only the tips, with no printConfigErrorInfo line. If both
                // fail, the tips appear twice.
                showQQConfigTips();
            }

            if (!checkActivityTheme(activityInfo, assistActivityName)) {
                showQQConfigTips();
            }

            // 检查QQ Auth回调，包括appId
            Intent handleQQAuthCallbackIntent = new Intent();
            Uri uri = Uri.parse("tencent" + ySDKSystem.getQQAppId() + "://");
            handleQQAuthCallbackIntent.setData(uri);

            if (!queryIntentFilter(handleQQAuthCallbackIntent, "com.tencent.tauth.AuthActivity")) {
                printQQConfigError("AndroidMainfest: QQ AppID in ysdkconf.ini "
                        + " must be the same as configed in AndroidMainfest.xml");
            }

            // The same intent is queried again after adding the action and categories. A failure
            // only in the first query points at the app id; a failure only here points at the
            // action or categories.
            handleQQAuthCallbackIntent.setAction(Intent.ACTION_VIEW);
            handleQQAuthCallbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
            handleQQAuthCallbackIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (!queryIntentFilter(handleQQAuthCallbackIntent, "com.tencent.tauth.AuthActivity")) {
                printQQConfigError("AndroidMainfest: AuthActivity Category Error");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            printQQConfigError("AndroidMainfest: activity: com.tencent.connect.common.AssistActivity"
                    + "has not been declared in AndroidMainfest.xml !");
        }
    }

    private static void printQQConfigError(String error) {
        // Each error goes through the base class's printConfigErrorInfo and is followed by the
        // tips.
        printConfigErrorInfo(error);
        showQQConfigTips();
    }

    private static void showQQConfigTips() {
        // Logs two fixed lines at error level under the YSDK_CHECK tag, the second of them a link.
        Logger.e("YSDK_CHECK",
                "* \u6ce8\u610f\uff1aYSDK\u914d\u7f6e\u68c0\u6d4b\u6a21\u5757\u68c0\u6d4b\u5230\u60a8QQ\u63a5\u5165\u76f8\u5173\u914d\u7f6e\u9519\u8bef,\u8bf7\u901a\u8fc7\u4e0b\u9762\u7684\u94fe\u63a5\u68c0\u67e5\u786e\u8ba4\uff1a");
        Logger.e("YSDK_CHECK",
                "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.1_.E6.89.8BQ.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }
}
