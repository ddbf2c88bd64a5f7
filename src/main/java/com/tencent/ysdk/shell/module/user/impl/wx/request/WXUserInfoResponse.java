/*
 * Holds the profile returned by the user-info request. parseJson reads the base fields first. A
 * zero ret fills a UserInnerPersonInfo from the reply and saves it through WXUserTableModel, while
 * any other ret only logs the JSON. userInfo is created in the constructor, so it is not null even
 * when parsing fails.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.db.WXUserTableModel;

import org.json.JSONException;

public class WXUserInfoResponse extends HttpResponse {
	public UserInnerPersonInfo userInfo;

	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_OPENID = "openid";
	private static final String PARAM_GENDER = "sex";
	private static final String PARAM_PICTURE = "picture";
	private static final String PARAM_USERID = "unionid";
	private static final String PARAM_PROVINCE = "province";
	private static final String PARAM_CITY = "city";
	private static final String PARAM_COUNTRY = "country";

	public WXUserInfoResponse() {
		super();
		userInfo = new UserInnerPersonInfo();
	}

	@Override
	public void parseJson(SafeJSONObject json) {
		// ret is set by parseBaseJson, so that call must come before the check.
		super.parseBaseJson(json);
		if (ret == 0) {
			parseWXUserInfoResponse(json);
		} else {
			Logger.w("YSDK_USER_WX",json.toString());
		}
	}

	private void parseWXUserInfoResponse(SafeJSONObject json) {
		Logger.w("YSDK_USER_WX","parseWXUserInfoResponse");
		try {
			// Fields are read in order, and a JSONException from any read leaves the later fields
			// unset and skips the save below.
			userInfo.nickName = json.getString(PARAM_NICKNAME);
			userInfo.openId = json.getString(PARAM_OPENID);
			// Only "2" maps to the female label; every other value, such as "1" or "0", gives the
			// male label.
			userInfo.gender = "2".equals(json.getString(PARAM_GENDER)) ? "女" : "男";
			String avatarUrl = json.getString(PARAM_PICTURE);
			userInfo.setPicURLs(ePlatform.WX, avatarUrl);
			// unionid and country are optional. A missing unionid leaves userId untouched, and a
			// missing country leaves an empty string.
			if(json.has(PARAM_USERID))
			{
				userInfo.userId = json.getString(PARAM_USERID);
			}

			userInfo.province = json.getString(PARAM_PROVINCE);
			userInfo.city = json.getString(PARAM_CITY);

			userInfo.country = "";
			if(json.has(PARAM_COUNTRY)) {
				userInfo.country = json.getString(PARAM_COUNTRY);
			}
			Logger.d("YSDK_USER_WX",userInfo.toString());
			// Reached only when every earlier read succeeded.
			WXUserTableModel.savePersonInfo(userInfo);
		} catch (JSONException e) {
			Logger.e("YSDK_USER_WX","JSONException : " + json.toString());
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		String result;
		String str = "";
		// Output shape is the base toString, then "WXUserInfoResponse json: &userInfo=<profile>".
		str += "&userInfo=" + userInfo.toString();
		result = super.toString() + "WXUserInfoResponse json: " + str;
		return result;
	}

}
