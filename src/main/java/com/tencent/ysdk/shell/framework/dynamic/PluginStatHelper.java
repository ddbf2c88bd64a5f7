/*
 * Sends the two stat events of a plugin config fetch through StatHelper. The request event carries
 * an empty parameter map and the response event carries the caller's map. Both use return code 0,
 * an empty detail and the current time.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件配置(/conf/get_conf)拉取的数据上报
 */
public class PluginStatHelper {
    private static final String EVENT_CONFIG_REQUEST = "YSDK_PLUGIN_CONFIG_REQUEST";
    private static final String EVENT_CONFIG_RESPONSE = "YSDK_PLUGIN_CONFIG_RESPONSE";

    public static void reportConfigRequestEvent() {
        StatHelper.reportApiEventWithDeviceInfo(EVENT_CONFIG_REQUEST, 0, "", new HashMap<String, String>(),
                System.currentTimeMillis(), false);
    }

    public static void reportConfigResponse(Map<String, String> eventMap) {
        // This method hands eventMap to StatHelper unchanged.
        StatHelper.reportApiEventWithDeviceInfo(EVENT_CONFIG_RESPONSE, 0, "", eventMap,
                System.currentTimeMillis(), false);
    }
}
