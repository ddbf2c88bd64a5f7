/*
 * Sends ad statistics events through StatHelper, tagged with the current login's platform and open
 * id. ADManager reports show and cache events, and ADView reports click and jump events; every one
 * of them goes through reportADBasicEvent.
 */
package com.tencent.ysdk.shell.module.ad;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告的相关统计
 */
public class ADManagerStat {

    public static final String EVENT_AD_SHOW = "YSDK_AD_SHOW_AD";
    public static final String EVENT_AD_JUMP = "YSDK_AD_JUMP_OVER_AD";
    public static final String EVENT_AD_CLICK = "YSDK_AD_CLICK_AD";
    public static final String EVENT_AD_CACHE = "YSDK_AD_CACHE_AD";
    public static final String PARAM_AD_ACTION_URL = "ACTION_URL";
    public static final String PARAM_AD_IMAGE_URL = "IMAGE_URL";


    /**
     * The login record is read at report time, so each event carries the account that is logged in
     * when it is sent.
     */
    public static void reportADBasicEvent(String eventCode, int eventResult, String eventDetail, Map<String, String> params) {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        reportADEvent(eventCode, eventResult, eventDetail, ret.platform, ret.open_id, params);
    }

    public static void reportADEvent(String eventCode, int eventResult, String eventDetail, int platform, String account, Map<String, String> params) {
        // A null map, such as the one the click report passes, becomes an empty map, so StatHelper
        // always receives a map.
        params = params != null ? params : new HashMap<String, String>();

        // The timestamp is taken at the moment of reporting, not when the reported action
        // happened.
        StatHelper.reportApiEventWithDeviceInfo(eventCode, eventResult, eventDetail, platform,
                account, params, System.currentTimeMillis(), true);
    }

}
