/*
 * The operations the "stat" module offers: two forms of event report, a read of the device IMEI,
 * and a switch that takes whether the permission is open.
 */
package com.tencent.ysdk.shell.module.stat;

import java.util.Map;

/**
 * 数据上报模块("stat")对外的接口, 由 StatApi 调用
 */
public interface StatInterface {

    boolean reportEvent(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> commonParams, Map<String, String> eventParams, boolean isRealTime);

    void reportEvent(String name, Map<String, String> params, boolean isRealTime);

    String getIMEI();

    void switchBeaconStrategy(boolean isPermissionOpen);
}
