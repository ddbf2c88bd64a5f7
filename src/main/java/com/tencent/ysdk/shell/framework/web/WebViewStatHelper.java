package com.tencent.ysdk.shell.framework.web;

import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;

/**
 * Stats of the H5 browser's pages: load start, load time, time spent on the page and close.
 */
public class WebViewStatHelper {

    private static final String EVENT_LOAD_START = "ysdkWebviewLoadStart";
    private static final String EVENT_LOAD_TIME = "ysdkWebviewLoadTime";
    private static final String EVENT_DURATION_TIME = "ysdkWebviewDurationTime";
    private static final String EVENT_CLOSE = "ysdkWebviewClose";

    /**
     * @param url         the page, with its push ids
     * @param isFloatMenu whether the page is shown in the float menu's browser
     * @param loadType    how the page was opened
     */
    public static void reportWebviewLoadStart(String url, boolean isFloatMenu, String loadType) {
        HashMap<String, String> params = baseParams(url, isFloatMenu);
        // loadType may be null; HashMap keeps null values.
        params.put("loadType", loadType);
        report(EVENT_LOAD_START, params, "webview load start");
    }

    public static void reportWebViewLoadTime(long loadTime, String url, boolean isFloatMenu) {
        HashMap<String, String> params = baseParams(url, isFloatMenu);
        params.put("duration", String.valueOf(loadTime));
        report(EVENT_LOAD_TIME, params, "webview load time");
    }

    public static void reportWebViewDurationTime(long durationTime, String url, boolean isFloatMenu) {
        HashMap<String, String> params = baseParams(url, isFloatMenu);
        params.put("duration", String.valueOf(durationTime));
        report(EVENT_DURATION_TIME, params, "webview duration time");
    }

    /**
     * @param closeType 1 close button, 2 tap outside, 3 back with no history, 4 closed from outside
     * @param isLoaded  whether the page had finished loading
     */
    public static void reportWebViewClose(String url, boolean isFloatMenu, int closeType,
                                          boolean isLoaded) {
        HashMap<String, String> params = baseParams(url, isFloatMenu);
        params.put("closeType", String.valueOf(closeType));
        // Booleans are sent as "1" or "0", like isFloatMenu.
        params.put("isLoaded", isLoaded ? "1" : "0");
        report(EVENT_CLOSE, params, "webview close");
    }

    /**
     * Appends pushId and businessId to the url when set, e.g. http://a/b?x=1 with pushId 7 gives
     * http://a/b?x=1&pushId=7.
     */
    public static String appendPushID(String url, String pushId, String businessId) {
        // A null or empty url comes back unchanged, with no ids added.
        if (YSDKTextUtils.ckIsEmpty(url)) {
            return url;
        }
        StringBuilder params = new StringBuilder();
        if (!YSDKTextUtils.ckIsEmpty(pushId)) {
            params.append("pushId=").append(YSDKURLUtils.getUrlEncodeValue(pushId));
        }
        if (!YSDKTextUtils.ckIsEmpty(businessId)) {
            // '&' goes only between the two ids, never before the first one.
            if (params.length() > 0) {
                params.append("&");
            }
            params.append("businessId=").append(YSDKURLUtils.getUrlEncodeValue(businessId));
        }
        // With neither id set, the url is passed to marge with an empty string.
        return YSDKURLUtils.marge(url, params.toString());
    }

    private static HashMap<String, String> baseParams(String url, boolean isFloatMenu) {
        HashMap<String, String> params = new HashMap<>();
        // url may be null here and is still put into the map.
        params.put("url", url);
        params.put("isFloatMenu", isFloatMenu ? "1" : "0");
        return params;
    }

    private static void report(String event, HashMap<String, String> params, String retDetail) {
        // Every webview event reports code 0, with retDetail as its text.
        StatHelper.reportApiEventWithDeviceInfo(event, 0, retDetail, params,
                System.currentTimeMillis(), true);
    }
}
