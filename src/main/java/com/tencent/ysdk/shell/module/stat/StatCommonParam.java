/*
 * Adds the shared report fields to an event's parameter map: device ids, model, brand, OS version,
 * screen resolution and network group, then package name, game version, channel, SDK version, both
 * app ids and the YYB install state. The map passed in is changed in place and the same object is
 * returned, so a key the caller already set under one of these names, such as "model", is
 * replaced.
 */
package com.tencent.ysdk.shell.module.stat;

import android.content.Context;
import android.os.Build;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;

import java.util.HashMap;

/**
 * 上报的公共参数: 设备, 网络, 应用与 SDK 版本
 */
public class StatCommonParam {

    /**
     * 在传入的 map 上加公共参数并返回它
     */
    public static HashMap<String, String> normalParam(HashMap<String, String> params) {
        YSDKSystem system = YSDKSystem.getInstance();
        // The application context, not the current activity, feeds the resolution, network and
        // package name lookups.
        Context context = system.getApplicationContext();
        params.put("qimei", StatApi.getQImei());
        params.put("qimei36", DeviceUtils.getQImei36());
        params.put("model", DeviceUtils.getModel());
        params.put("brand", Build.BRAND);
        params.put("osVersion", DeviceUtils.getSystemVersion());
        params.put("resolution", DeviceUtils.getResolution(context));
        params.put("network", APNUtil.getGroupNetType(context));
        params.put("packageName", context.getPackageName());
        params.put("appVersion", system.getGameVersionName());
        params.put("channelId", system.getChannelId());
        params.put("ysdkVersion", system.getVersion());
        params.put("qqAppId", system.getQQAppId());
        params.put("wxAppId", system.getWXAppId());
        params.put("yybInstalled", StatApi.getYYBInstallState());
        return params;
    }
}
