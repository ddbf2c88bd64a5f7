/*
 * Builds and sends message box statistics events. The show helper packs a push id and a URL into a
 * parameter map. The basic helper adds the platform and open id from the current login record. The
 * last step adds the message box version and reports the event with device info and the current
 * time.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxModuleStat {
	public static void reportMsgBoxShowEvent(String eventID, int result,
			String retDetail, String pushID, String afterPreview) {// 展示埋点
		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put(PARA_POP_PUSH_ID, pushID);
		// The URL is sent under the key "loadH5".
		eventParams.put(PARA_FLOAT_ITEM_URL, afterPreview);
		reportMsgBoxBasicEvent(eventID, result, retDetail, eventParams);
	}

	public static void reportMsgBoxBasicEvent(String eventID, int ret,
			String retDetail, Map<String, String> eventParams) {
		// The login record is read at report time, so events use whichever account is currently
		// recorded.
		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		reportMsgBoxEvent(eventID, ret, retDetail, loginRet.platform,
				loginRet.open_id, eventParams);
	}

	public final static String EVENT_POP_SHOW = "YSDK_MsgBox_POP"; // 弹窗展示埋点
	public final static String EVENT_TIPS_SHOW = "YSDK_MsgBox_SHOW_TIPS";// 图片展示埋点
	public final static String EVENT_TOAST_SHOW = "YSDK_MsgBox_SHOW_TOAST"; // 文字展示埋点
	public final static String EVENT_H5_SHOW = "YSDK_MsgBox_SHOW_H5";// h5展示埋点
	public final static String EVENT_POP_CLICK = "YSDK_MsgBox_POP_CLICK";// 弹窗点击事件
	public final static String EVENT_TIPS_CLICK = "YSDK_MsgBox_TIP_CLICK";// 图片点击事件

	public final static String PARA_POP_PUSH_ID = "pushId";
	public final static String PARA_POP_BUSINESS_ID = "businessId";
	public final static String PARA_FLOAT_ITEM_URL = "loadH5";// h5地址
	public final static String PARA_FLOAT_ITEM_NAME = "iconName";

	public static void reportMsgBoxEvent(String eventID, int ret,
			String retDetail, int platform, String openID,
			Map<String, String> eventParams) {
		// 需要统计版本号
		Map<String, String> params = null;
		// A caller's map is used as is, so it gains the "msg_version" entry as a side effect. A
		// null map is replaced by a new one.
		if (eventParams != null) {
			params = eventParams;
		} else {
			params = new HashMap<String, String>();
		}

		// On first use this creates the facade singleton, which includes its module lookup.
		String msgVersion = MsgBoxApiImpl.getInstance().getMsgBoxVersion();
		params.put("msg_version", msgVersion);
		
		StatHelper.reportApiEventWithDeviceInfo(eventID, ret, retDetail,
				platform, openID, params, System.currentTimeMillis(), true);
	}
}
