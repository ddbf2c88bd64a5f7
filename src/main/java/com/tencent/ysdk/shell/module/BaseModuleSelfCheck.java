/*
 * Holds the shared checks that SDK self-tests run against the host app's manifest: whether an
 * intent resolves to a given activity of the app itself, and whether an activity declares the
 * required configChanges and theme. Each failure is logged under one tag and, by default, also
 * shown as a long toast, so the developer sees it on the device.
 */
package com.tencent.ysdk.shell.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.Iterator;
import java.util.List;

public abstract class BaseModuleSelfCheck
{
    public static final String LOG_TAG = "YSDK_CHECK";

    public static boolean queryIntentFilter(Intent intent, String clsname)
    {
        boolean result = false;
        PackageManager pm = YSDKSystem.getInstance().getApplicationContext().getPackageManager();
        if (pm == null)
        {
            Logger.e("YSDK_CHECK", "PackageManager is null, check fail.");
            return false;
        }
        // MATCH_DEFAULT_ONLY: only activities with the DEFAULT category can match.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String pkgName = YSDKSystem.getInstance().getApplicationContext().getPackageName();
        Iterator iterator = resolveInfos.iterator();
        while (iterator.hasNext())
        {
            ResolveInfo ri = (ResolveInfo)iterator.next();
            // A match needs both this app's own package and the exact class name, so an activity
            // of another app that handles the same intent does not count.
            if ((pkgName.equals(ri.activityInfo.packageName)) && (clsname.equals(ri.activityInfo.name)))
            {
                result = true;
                break;
            }
        }
        // The error is logged once when no resolved activity matches, including when the intent
        // resolves to nothing at all.
        if (!result) {
            Logger.e("YSDK_CHECK", "the intent-filter of " + clsname + " has not be configured correctly");
        }
        return result;
    }

    public static void printConfigErrorInfo(String info)
    {
        printConfigErrorInfo(info, true);
    }

    /**
     * The error is logged in every case; passing false for isShow suppresses only the toast.
     */
    public static void printConfigErrorInfo(String info, boolean isShow)
    {
        Logger.e("YSDK_CHECK", "YSDK Error: " + info);
        if (isShow) {
            // This needs to be called on a thread with a Looper.
            Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "YSDK配置自检发现配置错误,请结合日志进一步分析 \nYSDK Error: " + info, Toast.LENGTH_LONG).show();
        }
    }

    protected static boolean checkConfigChanges(ActivityInfo info, String clsname)
    {
        // orientation|keyboardHidden, plus screenSize from API 13 on
        int flag = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            flag = 160;
        } else {
            flag = 1184;
        }
        // Every required bit must be set: with only orientation declared, the masked value falls
        // short of the flag and the check fails, while extra declared bits do not matter.
        if ((info.configChanges & flag) != flag)
        {
            // The error text follows the same API level split as the flag, so it names screenSize
            // only where screenSize is required.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                printConfigErrorInfo("AndroidMainfest: the configChanges of " + clsname + " must be orientation|keyboardHidden");
            } else {
                printConfigErrorInfo("AndroidMainfest: the configChanges of " + clsname + " must be orientation|screenSize|keyboardHidden");
            }
            return false;
        }
        return true;
    }

    protected static boolean checkScreenOrientation(ActivityInfo info, String clsname)
    {
        return true;
    }

    protected static boolean checkActivityTheme(ActivityInfo info, String clsname)
    {
        // The theme must match Theme.Translucent.NoTitleBar exactly, not a subclass.
        if (info.theme != android.R.style.Theme_Translucent_NoTitleBar)
        {
            printConfigErrorInfo("AndroidMainfest: the theme of " + clsname + " must be Theme.Translucent.NoTitleBar");
            return false;
        }
        return true;
    }
}
