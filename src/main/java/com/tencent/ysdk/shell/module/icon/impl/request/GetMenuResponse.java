/*
 * Parses the menu fetch reply into public fields that callers read directly. parseJson runs the
 * base parse first and continues only when ret is 0. The menu data lies under data.static, and the
 * fields are filled only when icon_can_be_showed is positive and a menu_list is present. Items
 * missing an id, title, jump URL or picture URL, or not marked to be shown, are dropped. Parse
 * errors are caught and logged, leaving the fields at their defaults or partly filled.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMenuResponse extends HttpResponse {
	/** 拉取悬浮窗响应字段 **/
	private static final String PARAM_MENU_TAG = "menu_tag"; // 悬浮窗版本号
	private static final String PARAM_MENU_LIST = "menu_list"; // 悬浮窗item列表
	private static final String PARAM_PUSH_INFO = "push_info"; // 悬浮窗消息推送信息
	private static final String PARAM_MENU_MSG_URL = "menu_msg_url"; // 悬浮窗消息推送URL
	private static final String PARAM_ICON_URL = "yyb_pic_url"; // 悬浮窗入口图标 URL

	private static final String PARAM_DATA = "data"; // 数据
	private static final String PARAM_DATA_STATIC = "static"; // 静态数据
	private static final String PARAM_DATA_DYNAMIC = "dynamic"; // 动态数据
	private static final String PARAM_ICON_CAN_BE_SHOWED = "icon_can_be_showed"; // 游戏ICON功能是否可展示
	private static final String PARAM_MSG_NUM = "msg_num"; // 入口消息数目
	private static final String PARAM_ICON_ISNEW = "icon_tip"; // 入口是否有新的消息
	private static final String PARAM_ITEM_ISNEW = "tips"; // item是否有新的消息

	public String mMenuMsgUrl = "";
	public String mIconUrl = "";
	public String mMenuTag = "";
	/**
	 * Keeps only items that passed the filter below, in the order the server sent them.
	 */
	public List<MenuItem> mItems = new ArrayList<MenuItem>();
	public int msg_num = 0;
	public boolean iconIsNew = false;
	/**
	 * Stays false unless the static block sends a positive icon_can_be_showed.
	 */
	public boolean iconCanBeShowed = false;

	@Override
	public void parseJson(SafeJSONObject json) {
		super.parseBaseJson(json);
		// ret is set by parseBaseJson, so that call has to come first.
		if (ret == 0) {
			parseGetMenuResponseJson(json);
		} else {
			Logger.w("YSDK ICON", json.toString());
		}
	}

	private void parseGetMenuResponseJson(SafeJSONObject json) {
		try {
			if (json.has(PARAM_DATA)) {
				// getJSONObject throws if data is not an object; the catch below then leaves every
				// field at its default.
				SafeJSONObject data = new SafeJSONObject(json.getJSONObject(PARAM_DATA));
				if (data.has(PARAM_DATA_STATIC)) {
					JSONObject staticInfo = data.optJSONObject(PARAM_DATA_STATIC);
					parseResponseStaticInfo(staticInfo);
				}
			} else {
				Logger.w("YSDK ICON", json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseResponseStaticInfo(JSONObject staticInfo) {
		try {
			SafeJSONObject jsonobject = new SafeJSONObject(staticInfo);
			if (jsonobject.has(PARAM_ICON_CAN_BE_SHOWED)) {
				int iconCanBeShowedInt = jsonobject.getInt(PARAM_ICON_CAN_BE_SHOWED);
				// Example: 1 gives true, while 0 or -1 gives false.
				iconCanBeShowed = iconCanBeShowedInt > 0;
			}

			if (iconCanBeShowed) {
				// Without menu_list, the tag and both URLs stay empty even when the icon may be
				// shown.
				if (jsonobject.has(PARAM_MENU_LIST)) {
					if (jsonobject.has(PARAM_MENU_TAG)) {
						mMenuTag = jsonobject.getString(PARAM_MENU_TAG);
					}
					if (jsonobject.has(PARAM_MENU_MSG_URL)) {
						mMenuMsgUrl = jsonobject.getString(PARAM_MENU_MSG_URL);
					}
					if (jsonobject.has(PARAM_ICON_URL)) {
						mIconUrl = jsonobject.getString(PARAM_ICON_URL);
					}

					JSONArray array = jsonobject.optJSONArray(PARAM_MENU_LIST);
					// If menu_list is not an array, optJSONArray returns null and the loop throws;
					// this is caught below, and mItems stays empty.
					for (int i = 0; i < array.length(); i++) {

						// A non-object element throws and stops the loop; items added before it
						// are kept.
						JSONObject obj = array.getJSONObject(i);
						if (obj != null) {
							MenuItem item = new MenuItem(obj);
							// 过滤掉不需要展示的，包含: ID为空,名字为空,跳转链接为空,图片链接为空,是否show=false
							if (TextUtils.isEmpty(item.getUniqId()) || TextUtils.isEmpty(item.getTitle()) ||
									TextUtils.isEmpty(item.getJumpUrl()) || TextUtils.isEmpty(item.getPicUrl()) ||
									!item.isShow()) {
								Logger.d("item info is null or not set to not show:" + item.toString());
								continue;
							}
							mItems.add(item);
						}
					}
				}
			} else {
				Logger.d("iconCanBeShowed is false");
			}
		} catch (Exception e) {
			Logger.e("parseResponseStaticInfo exception");
			e.printStackTrace();
		}
	}
}
