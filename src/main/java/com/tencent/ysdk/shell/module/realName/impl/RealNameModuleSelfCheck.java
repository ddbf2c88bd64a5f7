/*
 * Checks that the real-name registration activity is declared in the app's manifest with
 * acceptable config changes, orientation and theme, and logs the shared tips on each failure. It
 * first loads the activity class by name. If that class is absent, only a stack trace is printed
 * and no manifest check or error follows. An undeclared activity is reported through
 * printConfigErrorInfo followed by the tips.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

public class RealNameModuleSelfCheck extends BaseModuleSelfCheck {

    protected static void checkSDKConfig() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        String pkgName = context.getPackageName();

        String realNameActivity = "com.tencent.ysdk.module.realName.impl.RegisterRealNameActivity";
        try {
            // Loading the class first means the manifest checks run only when the activity class
            // is present in the build.
            Class.forName(realNameActivity);

            ActivityInfo actInfo = context.getPackageManager()
                    .getActivityInfo(
                            new ComponentName(pkgName,
                                    realNameActivity),
                            PackageManager.GET_META_DATA);

            if (!checkConfigChanges(actInfo, realNameActivity)) {
                showRealNameConfigTips();
            }
            // Orientation is checked without adding the tips; any report on it is left to the base
            // class.
            checkScreenOrientation(actInfo, realNameActivity);

            if (!checkActivityTheme(actInfo, realNameActivity)) {
                showRealNameConfigTips();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            printRealNameConfigError("AndroidMainfest: Lack of activity: " + realNameActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pairs the detailed error line with the two tip lines.
     */
    private static void printRealNameConfigError(String error) {
        printConfigErrorInfo(error);
        showRealNameConfigTips();
    }

    private static void showRealNameConfigTips() {
        Logger.e("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您实名接入相关配置错误,请通过下面的链接检查确认：");
        Logger.e("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.3_.E5.AE.9E.E5.90.8D.E5.88.B6.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }

}
