/*
 * Scans installed packages into LocalApkInfo records keyed by package name, doing so on the
 * constructing thread. It also offers static helpers for install checks and for naming foreground
 * packages. getLocalApkInfos is gated by the two static volatile flags: it yields null until
 * mLocalApkDataReady is true, and when the map is empty it rescans only if mIsLoadInstalledRunning
 * is false. Each scanned package also has its APK opened to hash its manifest, so a scan costs
 * time in proportion to the number of installed packages.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 扫描apk工具类。
public class APKListUtils {
    private Context context;
    // 数据是否就绪
    public static volatile boolean mLocalApkDataReady = false;
    // 是否正在扫描；
    public static volatile boolean mIsLoadInstalledRunning = false;
    // 保存所有应用信息，key为包名。
    public Map<String, LocalApkInfo> mInstalledApks = Collections.synchronizedMap(new HashMap<String, LocalApkInfo>());

    public APKListUtils(Context context) {
        this.context = context;
        mInstalledApks = scanInstalledApkInfos();
    }

    // 扫描所有应用信息。
    public Map<String, LocalApkInfo> scanInstalledApkInfos() {
        PackageManager pm = context.getPackageManager();
        Map<String, LocalApkInfo> allpackages = new HashMap<String, LocalApkInfo>();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list == null) {
            return null;
        }
        for (PackageInfo pak : list) {
            LocalApkInfo apk = new LocalApkInfo();
            apk.mPackageName = pak.packageName;
            apk.mVersionName = pak.versionName == null ? "" : pak.versionName;
            apk.mVersionCode = pak.versionCode;
            ApplicationInfo applicationInfo = pak.applicationInfo;
            apk.mLocalFilePath = applicationInfo.sourceDir;
            apk.flags = applicationInfo.flags;
            apk.mUid = applicationInfo.uid;
            apk.mAppName = applicationInfo.loadLabel(pm).toString().trim();
            apk.mIsEnabled = applicationInfo.enabled;
            apk.mAppIconRes = applicationInfo.icon;
            apk.manifestMd5 = ManifestMd5Generator.getMd5(apk.mLocalFilePath);
            allpackages.put(apk.mPackageName, apk);
        }
        return allpackages;
    }


    /**
     * Returns null for a null or empty name, and for a package that is not found; that exception
     * is printed.
     */
    public static PackageInfo checkAppInstalled(Context context, String packageName) {
        PackageInfo info = null;
        if (packageName != null && !packageName.isEmpty()) {
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public LocalApkInfo getLocalApkInfo(String pkgName) {
        // Returns null both when the map was never filled and when the package is absent.
        return mInstalledApks == null ? null : mInstalledApks.get(pkgName);
    }

    // 获取当前运行任务的包名
    public static List<String> getForGroundPkgName(Context context) {
        ArrayList<String> pkgNameList = new ArrayList<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt <= Build.VERSION_CODES.KITKAT) { // 4.4
            APKListUtils.getForGroundPkgNameUnderJKitkat(pkgNameList, am);
        } else {
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (info != null && info.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : info) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String pkgName = appProcess.processName.indexOf(":") == -1 ? appProcess.processName : appProcess.processName.split(":")[0];
                        if (!pkgNameList.contains(pkgName)) {
                            pkgNameList.add(pkgName);
                        }
                    }
                }
            }
        }
        return pkgNameList;
    }

    private static void getForGroundPkgNameUnderJKitkat(ArrayList<String> pkgNameList, ActivityManager am) {
        try {
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            if (rti != null && rti.size() > 0) {
                String activeAppPkg = rti.get(0).topActivity.getPackageName();
                pkgNameList.add(activeAppPkg);
            }
        } catch (Throwable e) {
            // Any Throwable, such as a refused task query, is logged and leaves the list
            // unchanged.
            Logger.e(e.getLocalizedMessage());
        }
    }

    /**
     * ctx is adopted only if no context is held. The result is null when data is not ready, and
     * also right after a rescan, so the caller must call again to get the refreshed list.
     * Otherwise it is a new list copied from the map's values, which callers may change freely.
     */
    public List<LocalApkInfo> getLocalApkInfos(Context ctx) {
        List<LocalApkInfo> localApks = null;
        if (this.context == null) {
            this.context = ctx;
        }

        if (!mLocalApkDataReady) { // 数据未就绪返回null
            return null;
        }

        if (mInstalledApks == null || mInstalledApks.size() <= 0) {
            if (!mIsLoadInstalledRunning) {
                Runnable task = new Runnable() {
                    public void run() {
                        mInstalledApks = scanInstalledApkInfos();
                    }
                };
                // Runs directly on the calling thread rather than on a new thread, so the caller
                // waits for the full scan.
                task.run();
            }
            return localApks;
        }

        localApks = new ArrayList<LocalApkInfo>(mInstalledApks.values());
        return localApks;
    }
}
