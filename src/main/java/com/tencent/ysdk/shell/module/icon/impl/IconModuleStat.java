/*
 * Holds the event names and parameter keys for icon module statistics, plus static helpers that
 * send them. Each helper adds an icon_version entry from IconApiImpl to the parameter map and
 * hands it to StatHelper. reportIconEvent comes in two forms: a plain one with event type and
 * target, and an API one with platform and openId. reportIconPageEvent reads every argument from
 * an IconEventParams holder. reportIconBasicEvent takes platform and openId from the saved login
 * record, then calls the API form.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconModuleStat {

    public static final String EVENT_SHARE_API = "YSDK_Icon_SHARE_API";
    public static final String EVENT_SHARE_OPEN = "YSDK_Icon_SHARE_PANEL_OPEN";
    public static final String EVENT_SHARE_CALLBACK = "YSDK_Icon_SHARE_PANEL_CALLBACK";
    public static final String EVENT_SHARE_CLICK = "YSDK_Icon_SHARE_CLICK";
    public static final String PARA_SHARE_ERR_CODE = "errCode";
    public static final String PARA_SHARE_ERR_MSG = "errMsg";
    public static final String PARA_SHARE_RESULT = "shareResult";
    public static final String PARA_SHARE_FROM = "isScreenCap";
    public static final String PARA_SHARE_EXTINFO = "extInfo";
    public static final String PARA_SHARE_CHANNEL = "shareChannel";

    public static final String PARA_FLOAT_DURATION = "showDuration";
    public static final String EVENT_ICON_CLICK = "YSDK_Icon_CLICK_ICON";
    public static final String PARAM_ICON_TRAGET = "icon";

    public static final String EVENT_FLOAT_SHOW = "YSDK_Icon_FLOAT_SHOW";
    public static final String EVENT_FLOAT_TAB_DURATION = "YSDK_Icon_FLOAT_TAB_DURATION";
    public static final String EVENT_FLOAT_WINDOW_DURATION = "YSDK_Icon_FLOAT_WINDOW_DURATION";
    public static final String PARA_FLOAT_ITEM_NAME = "iconName";
    public static final String PARA_FLOAT_ITEM_URL = "loadH5";
    public static final String EVENT_FLOAT_ITEM_ONCLICK = "YSDK_Icon_ITEM_ONCLICK";
    public static final String EVENT_FLOAT_ITEM_FLIPE = "YSDK_Icon_REOPEN_ICON";
    public static final String EVENT_FLOAT_HEAD_ICON_ONCLICK = "YSDK_Icon_HEAD_ONCLICK";
    public static final String EVENT_CAPTURE_SCREEN_CLICK = "YSDK_Icon_CAPTURE_CLICK";
    public static final String EVENT_ICON_REMOVE = "YSDK_Icon_REMOVE_ICON";

    public static final String EVENT_ICON_SHOW = "YSDK_Icon_SHOW_ICON";
    public static final String EVENT_ICON_MOVE = "YSDK_Icon_Move_Icon";
    public static final String PARAM_ICON_MOVE_PRE_POSITION = "iconPrePosition";
    public static final String PARAM_ICON_MOVE_AFT_POSITION = "iconAftPosition";

    public static final String EVENT_ICON_CLOSE_WINDOW_EXPOSURE = "YSDK_Icon_Close_Window_Exposure";
    public static final String EVENT_ICON_CLOSE_WINDOW_CLOSE = "YSDK_Icon_Close_Window_Close";
    public static final String PARAM_ICON_CLOSE_WINDOW_CHECKBOX_SHOW = "showNoTipsBox";  // 不再提示选框是否出现
    public static final String PARAM_ICON_CLOSE_WINDOW_CHECKBOX_CHOOSE = "chooseNoTips"; // 是否选中不再提示
    public static final String PARAM_ICON_CLOSE_WINDOW_RESULT = "closeResult";            // 关闭图标后的结果

    public static final String PARAM_FLOAT_WINDOW_TAB_TARGET = "floatTab";
    public static final String PARAM_FLOAT_WINDOW_HEAD_TARGET = "floatHead";
    public static final String PARAM_FLOAT_WINDOW_TARGET = "floatWindow";
    public static final String PARAM_FLOAT_FIRST_ICON = "firstIconName";
    public static final String PARAM_NEED_SHOW_FIRST_ICON = "needShowFirstIcon";

    /**
     * Page id value stored as a String, the type that IconEventParams.setPageId takes.
     */
    public static final String EVENT_FLOAT_WINDOW_PAGE_ID = "1";

    /**
     * Plain event path. A null map is replaced by a new HashMap, but a caller's map is written
     * into directly, so it holds icon_version after the call. The timestamp is sent in whole
     * seconds, e.g. 12,345 ms becomes 12.
     */
    public static void reportIconEvent(String eventName, int flag, String retDetail,
                                       Map<String, String> eventParams, StatConstants.EventType eventType, String eventTarget) {

        Map<String, String> paramsMap = eventParams != null ? eventParams : new HashMap<String, String>();
        paramsMap.put("icon_version", IconApiImpl.getInstance().getIconVersion());

        StatHelper.reportEventData(eventName, flag, retDetail, paramsMap, System.currentTimeMillis() / 1000,
                true, eventType, eventTarget);
    }

    /**
     * API event path with device info. Unlike the plain form, it passes System.currentTimeMillis()
     * unchanged, so the timestamp stays in milliseconds. The map is handled the same way: a null
     * map is replaced and a given map is changed in place.
     */
    public static void reportIconEvent(String eventName, int flag, String retDetail, int platform, String openId,
                                       Map<String, String> eventParams) {

        Map<String, String> paramsMap = eventParams != null ? eventParams : new HashMap<String, String>();
        paramsMap.put("icon_version", IconApiImpl.getInstance().getIconVersion());

        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, platform, openId,
                paramsMap, System.currentTimeMillis(), true);
    }

    /**
     * Page event path. iconEventParams must not be null, since its fields are read without a
     * check. Nothing else is validated, so unset fields go through as null and flag as 0.
     */
    public static void reportIconPageEvent(IconEventParams iconEventParams) {

        // The new map is stored back into the holder, so the same IconEventParams keeps it for any
        // later report.
        if (iconEventParams.eventParams == null)
            iconEventParams.eventParams = new HashMap<>();

        iconEventParams.eventParams.put("icon_version", IconApiImpl.getInstance().getIconVersion());

        // Seconds-based timestamp, as in the plain reportIconEvent.
        StatHelper.reportPageData(iconEventParams.eventName, iconEventParams.flag, iconEventParams.retDetail,
                iconEventParams.eventParams, System.currentTimeMillis() / 1000, true,
                iconEventParams.pageType, iconEventParams.pageId, iconEventParams.pvId,
                iconEventParams.eventType, iconEventParams.eventTarget);
    }

    /**
     * ret is used without a null check, so getLoginRecord must return a record here.
     */
    public static void reportIconBasicEvent(String eventName, int flag, String retDetail,
                                            Map<String, String> eventParams) {

        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        reportIconEvent(eventName, flag, retDetail, ret.platform, ret.open_id,
                eventParams);
    }

    /**
     * Mutable holder for the arguments of reportIconPageEvent. It has setters only; the outer
     * class reads the private fields directly, which Java allows for nested classes. A fresh
     * instance has null object fields and flag 0.
     */
    public static class IconEventParams {
        private String eventName;
        private int flag;
        private String retDetail;
        private Map<String, String> eventParams;
        private StatConstants.PageType pageType;
        private String pageId;
        private String pvId;
        private StatConstants.EventType eventType;
        private String eventTarget;

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setRetDetail(String retDetail) {
            this.retDetail = retDetail;
        }

        /**
         * A map set here is later written to by reportIconPageEvent, which adds icon_version to
         * it.
         */
        public void setEventParams(Map<String, String> eventParams) {
            this.eventParams = eventParams;
        }

        public void setPageType(StatConstants.PageType pageType) {
            this.pageType = pageType;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setPvId(String pvId) {
            this.pvId = pvId;
        }

        public void setEventType(StatConstants.EventType eventType) {
            this.eventType = eventType;
        }

        public void setEventTarget(String eventTarget) {
            this.eventTarget = eventTarget;
        }
    }
}
