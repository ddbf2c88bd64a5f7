/*
 * Builds the parameter map for each stat event and hands it to StatApi. Every public report method
 * first merges the caller's event parameters with flag, retDetail, time and the common device
 * fields, then adds the user fields (platform, openid), the event fields or the page fields its
 * overload takes, and finally logs and reports. Later puts win, so a caller key named "flag" or
 * "openid" is overwritten by the value built here.
 */
package com.tencent.ysdk.shell.module.stat;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报入口: 事件参数加上结果, 时间和公共参数后交给 StatApi
 */
public class StatHelper {

    private static final String TAG = "YSDK_STAT";

    /**
     * Adds only the fields every report gets: no user, event or page fields.
     */
    public static void reportApiEventWithDeviceInfo(String eventName, int flag, String retDetail,
            Map<String, String> eventParams, long time, boolean isRealTime) {
        report(eventName, buildParams(flag, retDetail, eventParams, time), isRealTime);
    }

    public static void reportApiEventWithDeviceInfo(String eventName, int flag, String retDetail,
            int platform, String openId, Map<String, String> eventParams, long time, boolean isRealTime) {
        HashMap<String, String> params = buildParams(flag, retDetail, eventParams, time);
        putUser(params, platform, openId);
        report(eventName, params, isRealTime);
    }

    public static void reportEventData(String eventName, int flag, String retDetail,
            Map<String, String> eventParams, long time, boolean isRealTime,
            StatConstants.EventType eventType, String eventTarget) {
        HashMap<String, String> params = buildParams(flag, retDetail, eventParams, time);
        putEvent(params, eventType, eventTarget);
        report(eventName, params, isRealTime);
    }

    public static void reportEventData(String eventName, int flag, String retDetail, int platform,
            String openId, Map<String, String> eventParams, long time, boolean isRealTime,
            StatConstants.EventType eventType, String eventTarget) {
        HashMap<String, String> params = buildParams(flag, retDetail, eventParams, time);
        putUser(params, platform, openId);
        putEvent(params, eventType, eventTarget);
        report(eventName, params, isRealTime);
    }

    public static void reportPageData(String eventName, int flag, String retDetail,
            Map<String, String> eventParams, long time, boolean isRealTime,
            StatConstants.PageType pageType, String pageId, String pvId,
            StatConstants.EventType eventType, String eventTarget) {
        HashMap<String, String> params = buildParams(flag, retDetail, eventParams, time);
        // String.valueOf turns a null pageType into the text "null" instead of throwing.
        params.put("pageType", String.valueOf(pageType));
        params.put("pageId", pageId);
        params.put("pvId", pvId);
        putEvent(params, eventType, eventTarget);
        report(eventName, params, isRealTime);
    }

    /**
     * 上报模块自身的异常只记日志
     */
    public static void reportStatError(String msg, Throwable throwable) {
        Logger.e(TAG, "stat error: " + msg);
        Logger.e(TAG, throwable);
    }

    private static HashMap<String, String> buildParams(int flag, String retDetail,
            Map<String, String> eventParams, long time) {
        HashMap<String, String> params = new HashMap<>();
        // The caller's map is copied, never changed; a null map just gives a report with no event
        // fields.
        if (eventParams != null) {
            params.putAll(eventParams);
        }
        // Put after the copy, so these three override same-named keys from eventParams.
        params.put("flag", String.valueOf(flag));
        params.put("retDetail", retDetail);
        params.put("time", String.valueOf(time));
        // Runs last, so the common fields override both the event parameters and flag, retDetail
        // and time.
        return StatCommonParam.normalParam(params);
    }

    private static void putUser(HashMap<String, String> params, int platform, String openId) {
        params.put("platform", String.valueOf(platform));
        params.put("openid", openId);
    }

    private static void putEvent(HashMap<String, String> params, StatConstants.EventType eventType,
            String eventTarget) {
        // A null eventType is reported as the text "null".
        params.put("eventType", String.valueOf(eventType));
        params.put("eventTarget", eventTarget);
    }

    private static void report(String eventName, HashMap<String, String> params, boolean isRealTime) {
        Logger.d(TAG, eventName + " " + params);
        StatApi.getInstance().reportEvent(eventName, params, isRealTime);
    }
}
