/*
 * Implements the stat interface by logging each event with a running count. The short reportEvent
 * form is routed into the full one with success true, zero elapse and size, and no common
 * parameters. Events with no name are refused. The permission flag, set through
 * switchBeaconStrategy, decides whether getIMEI reads the device IMEI or returns an empty string.
 */
package com.tencent.ysdk.shell.module.stat.impl;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报模块("stat"): 记录 StatHelper / StatApi 上报的事件。
 * 设备标识(IMEI)只在权限开关打开时采集, 见 switchBeaconStrategy。
 */
public class StatModule extends Module implements StatInterface {
    private static final String TAG = "YSDK_STAT_MODULE";

    // 是否可以采集设备标识
    private volatile boolean mPermissionOpen = true;
    // 记录的事件数
    private int mEventCount = 0;

    public StatModule() {
        name = "stat";
    }

    @Override
    public void init() {
        super.init();
        Logger.d(TAG, "stat init, appid:" + YSDKSystem.getInstance().getQQAppId()
                + " channel:" + YSDKSystem.getInstance().getChannelId());
    }

    @Override
    public synchronized boolean reportEvent(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> commonParams, Map<String, String> eventParams, boolean isRealTime) {
        if (eventName == null || eventName.length() == 0) {
            Logger.w(TAG, "reportEvent without event name");
            return false;
        }
        // Common parameters go in first, so an event parameter with the same key wins: common
        // {a:1} and event {a:2} give a=2.
        Map<String, String> params = new HashMap<String, String>();
        if (commonParams != null) {
            params.putAll(commonParams);
        }
        if (eventParams != null) {
            params.putAll(eventParams);
        }
        mEventCount++;
        Logger.d(TAG, "event #" + mEventCount + " " + eventName + (isRealTime ? " [realtime]" : "")
                + " succeed:" + isSucceed + " elapse:" + elapse + " size:" + size + " " + params);
        return true;
    }

    @Override
    public void reportEvent(String name, Map<String, String> params, boolean isRealTime) {
        // Not synchronized itself, but the call it makes is.
        reportEvent(name, true, 0, 0, null, params, isRealTime);
    }

    @Override
    public String getIMEI() {
        if (!mPermissionOpen) {
            return "";
        }
        return DeviceUtils.getImei(YSDKSystem.getInstance().getApplicationContext());
    }

    @Override
    public void switchBeaconStrategy(boolean isPermissionOpen) {
        Logger.d(TAG, "switchBeaconStrategy " + isPermissionOpen);
        mPermissionOpen = isPermissionOpen;
    }
}
