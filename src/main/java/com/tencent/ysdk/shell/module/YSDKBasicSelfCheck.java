/*
 * Checks the host app's own manifest and SDK config in dev mode: the required permissions, the
 * launcher activity's configChanges and launchMode, and that the configured server base URL is one
 * of two accepted values. Each problem goes through printConfigErrorInfo, so it is logged and
 * toasted separately.
 */
package com.tencent.ysdk.shell.module;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YSDKBasicSelfCheck
        extends BaseModuleSelfCheck
{
    public static void checkBasicInfo()
    {
        // Permission problems are reported rather than thrown, so the config check still runs
        // after them.
        checkPermission();
        checkGlobalConfig();
    }

    private static void checkPermission()
    {
        String[] needPermissions = { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE" };

        PackageManager pm = YSDKSystem.getInstance().getApplicationContext().getPackageManager();
        String packageName = YSDKSystem.getInstance().getApplicationContext().getPackageName();
        try
        {
            // GET_PERMISSIONS fills requestedPermissions.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none: every permission is
            // then missing.
            List<String> permissionsList = Arrays.asList(packageInfo.requestedPermissions == null
                    ? new String[0] : packageInfo.requestedPermissions);
            for (int i = 0; i < needPermissions.length; i++) {
                // Each missing permission gets its own error and toast, so an app lacking all five
                // sees five messages.
                if (!permissionsList.contains(needPermissions[i])) {
                    printConfigErrorInfo("Missing Android Permission " + needPermissions[i]);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // If the package can't be found, this single error replaces the per-permission ones.
            printConfigErrorInfo("Check Permission:PackageManager.NameNotFoundException");
        }
    }

    private static void checkGlobalConfig()
    {
        PackageManager pm = YSDKSystem.getInstance().getApplicationContext().getPackageManager();
        String packageName = YSDKSystem.getInstance().getApplicationContext().getPackageName();
        // Null when the app has no launcher activity: there is no main activity to check.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        try
        {
            if (launchIntent == null) {
                // Throwing here sends the no-launcher case to the catch below, which skips the
                // activity checks without a config error but still lets the URL check run.
                throw new PackageManager.NameNotFoundException("no launcher activity in " + packageName);
            }
            String clsName = launchIntent.getComponent().getClassName();
            ComponentName cn = new ComponentName(packageName, clsName);
            ActivityInfo mainAI = YSDKSystem.getInstance().getApplicationContext().getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);

            boolean isOk = checkConfigChanges(mainAI, clsName);
            // A configChanges failure yields two messages: the specific one from
            // checkConfigChanges and this general one.
            if (!isOk) {
                printConfigErrorInfo("AndroidMainfest: the ScreenOrientation of " + clsName + " is bad");
            }
            if (mainAI.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                // launchMode is reported as its raw int, so a standard activity shows 0.
                printConfigErrorInfo("AndroidMainfest: the launchMode of " + clsName + " should be singleTop, now is:" + mainAI.launchMode);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        String domain = Config.readConfig("YSDK_URL", "");
        ArrayList<String> domainList = new ArrayList<String>();
        domainList.add("https://ysdktest.qq.com");
        domainList.add("https://ysdk.qq.com");
        // The comparison is exact, so a trailing slash or an http scheme on an otherwise accepted
        // URL is reported as bad.
        if (!domainList.contains(domain)) {
            printConfigErrorInfo("ysdkconf.ini: the YSDK_URL config is bad, u are usring:" + domain);
        }
    }
}
