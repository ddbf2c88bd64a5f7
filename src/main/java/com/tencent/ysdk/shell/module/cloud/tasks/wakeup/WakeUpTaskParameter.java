/*
 * Holds the cloud-controlled wake settings together with the installed package info and the last
 * wake record, and decides from them whether a wake may run now. needWakeUp checks in order the
 * switch, that the package is installed, its version against the minimum, and then the daily cap.
 * getLastWakeCount supplies the count that the manager adds one to before storing.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

public class WakeUpTaskParameter {

    private static final String TAG = "YSDK WakeUp parameter";

    // 拉起开关
    private boolean isOpen;
    // 拉起次数
    private int wakeTimes;
    // 拉起重试次数
    private int wakeRetryTimes;
    // 应用宝最小拉起版本号
    private long wakeYybMinVersion;
    // 应用宝包信息，空代表没安装
    private PackageInfo yybPackageInfo;
    // 上次拉起信息
    private LastWakeUpInfo lastWakeUpInfo;

    public WakeUpTaskParameter(boolean isOpen, int wakeTimes, int wakeRetryTimes,
            long wakeYybMinVersion, PackageInfo yybPackageInfo, LastWakeUpInfo lastWakeUpInfo) {
        this.isOpen = isOpen;
        this.wakeTimes = wakeTimes;
        this.wakeRetryTimes = wakeRetryTimes;
        this.wakeYybMinVersion = wakeYybMinVersion;
        this.yybPackageInfo = yybPackageInfo;
        this.lastWakeUpInfo = lastWakeUpInfo;
    }

    /** Today's count of wakes: a count from an earlier day does not carry over. */
    public int getLastWakeCount() {
        // Example: a count of 2 stamped yesterday returns 0, so the next wake stores 1.
        return lastWakeUpInfo == null || !CommonUtils.isToday(lastWakeUpInfo.getLastWakeTimeStamp()) ? 0
                : lastWakeUpInfo.getLastWakeCount();
    }

    public int getWakeRetryTimes() {
        return wakeRetryTimes;
    }


    public boolean needWakeUp() {
        Logger.d(TAG, "needWakeUp");
        if (!isOpen) {
            Logger.d(TAG, "wakeup switch close");
            return false;
        }
        if (yybPackageInfo == null) {
            Logger.d(TAG, "my app not install");
            return false;
        }
        long myAppVersionCode;
        // getLongVersionCode exists only from API 28; older releases expose only the int
        // versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            myAppVersionCode = yybPackageInfo.getLongVersionCode();
        } else {
            myAppVersionCode = yybPackageInfo.versionCode;
        }
        if (myAppVersionCode < wakeYybMinVersion) {
            Logger.d(TAG, "my app version " + myAppVersionCode
                    + " , min version " + wakeYybMinVersion);
            return false;
        }

        // No record means no wake has been stored yet, so the daily cap does not apply.
        if (lastWakeUpInfo == null) {
            return true;
        }
        if (!CommonUtils.isToday(lastWakeUpInfo.getLastWakeTimeStamp())) {
            return true;
        } else {
            // Example: with wakeTimes 3, a count of 2 today allows one more wake and a count of 3
            // refuses it. A cap of 0 or less blocks waking on any day that already has a record
            // stamped today.
            return lastWakeUpInfo.getLastWakeCount() < wakeTimes;
        }
    }
}
