/*
 * A singleton for event reporting and device identifiers. Reporting is delegated to the module
 * registered under the name "stat", which is looked up lazily from ModuleManager and cached once
 * found. While no such module exists, report calls do nothing, reportEvent with timings returns
 * false and getIMEI returns "". The static helpers for QIMEI, serial number and app-store install
 * state catch exceptions and return "" or "0" instead.
 */
package com.tencent.ysdk.shell.module.stat;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.shell.libware.apk.YYBUtils;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

import java.util.Map;

/**
 * YSDK 的数据打点
 */
public class StatApi {

    /**
     * volatile lets double-checked locking publish a fully built instance to other threads.
     */
    private static volatile StatApi instance;
    /**
     * Stays null until a "stat" module implementing StatInterface is found, so every call before
     * that repeats the lookup.
     */
    private StatInterface statInterfaceImp;

    private StatApi() {
    }

    /**
     * 同步获取 Stat 实例
     */
    public static StatApi getInstance() {
        // The unlocked check is the fast path; the second check under the lock stops two racing
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (StatApi.class) {
                if (instance == null) {
                    instance = new StatApi();
                }
            }
        }
        return instance;
    }

    /**
     * 上报数据
     *
     * @param eventName    事件名
     * @param isSucceed    是否成功
     * @param elapse       耗时
     * @param size         数据大小
     * @param commonParams 公共参数
     * @param eventParams  事件参数
     * @param isRealTime   是否实时上报
     */
    public boolean reportEvent(String eventName, boolean isSucceed, long elapse, long size, Map<String, String> commonParams, Map<String, String> eventParams, boolean isRealTime) {
        // Returns false, not an exception, when the stat module is unavailable.
        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (statInterface != null) {
            return statInterface.reportEvent(eventName, isSucceed, elapse, size, commonParams, eventParams, isRealTime);
        }
        return false;
    }

    /**
     * 上报数据
     *
     * @param name       事件名
     * @param params     参数
     * @param isRealTime 是否是实时数据
     */
    public void reportEvent(String name, Map<String, String> params, boolean isRealTime) {
        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (statInterface != null) {
            statInterface.reportEvent(name, params, isRealTime);
        }
    }

    /**
     * 获取 IMEI
     *
     * @return 返回IMEI，获取不到时返回空字符串
     */
    public String getIMEI() {
        String imei = "";
        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (statInterface != null) {
            imei = statInterface.getIMEI();
        }
        // Any result that ckIsEmpty treats as empty is replaced with "", including "" from a
        // missing module.
        if (YSDKTextUtils.ckIsEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取 QIMEI
     *
     * @return 返回QIMEI，出错时返回空字符串
     */
    public static String getQImei() {
        String qImei = "";
        try {
            // On an exception the result stays "".
            qImei = DeviceUtils.getQImei();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qImei;
    }

    /**
     * 获取 SN
     *
     * @return 返回 SN，出错时返回空字符串
     */
    public static String getSN() {
        String sn = "";
        try {
            // Build.SERIAL is read inside try so a failure gives "" instead of propagating.
            sn = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sn;
    }

    /**
     * 获取 应用宝安装 情况
     *
     * @return 已安装应用宝返回"1"，否则返回"0"
     */
    public static String getYYBInstallState() {
        try {
            // Any Throwable, including Errors, is reported through StatHelper and counted as not
            // installed, giving "0".
            PackageInfo pkgInfo = YYBUtils.getInstalledYYBInfo();
            if (pkgInfo != null) {
                return String.valueOf(1);
            }
        } catch (Throwable throwable) {
            StatHelper.reportStatError(null, throwable);
        }

        return String.valueOf(0);
    }

    /**
     * Caches the module only when it implements StatInterface. A null manager, a missing module or
     * a module of another type leaves null.
     */
    private StatInterface getOrLoadStatInnerInterface() {
        if (statInterfaceImp != null) {
            return statInterfaceImp;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            Module module = moduleManager.getModuleByName("stat");
            if (module instanceof StatInterface) {
                statInterfaceImp = (StatInterface) module;
            }
        }

        return statInterfaceImp;
    }

    /**
     * 根据权限开关切换上报策略
     */
    public void switchBeaconStrategy(boolean isPermissionOpen) {
        // Does nothing when no stat module is loaded.
        StatInterface statInterface = getOrLoadStatInnerInterface();
        if (statInterface != null) {
            statInterface.switchBeaconStrategy(isPermissionOpen);
        }
    }
}
