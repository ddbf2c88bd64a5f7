/*
 * Turns the QQ user-info reply into a UserInnerPersonInfo for the openid given at construction,
 * and saves it through QQUserTableModel. parseJson reads the base fields first; only when ret is 0
 * does it copy nickname, gender, avatar, user id and location into info and save them, and any
 * other ret just logs the raw JSON.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserTableModel;

import org.json.JSONException;

public class QQQueryUserInfoResponse extends HttpResponse
{
	public UserInnerPersonInfo info = new UserInnerPersonInfo();
	
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_PICTURE = "figureurl";
	private static final String PARAM_PROVINCE = "province";
	private static final String PARAM_COUNTRY = "country";
	private static final String PARAM_CITY = "city";
	private static final String PARAM_USERID = "user_id";
	private static final String PARAM_QQ_AVATAR = "qq_face_url";
	
	public QQQueryUserInfoResponse(String openid)
	{
		info.openId = openid;
	}

	@Override
	public void parseJson(SafeJSONObject json)
	{
		super.parseBaseJson(json);
		// ret is set by parseBaseJson above, so this check must come after that call.
		if(ret == 0)
		{
			parseQQQueryUserInfoRespones(json);
		}
		else
		{
			Logger.w(json.toString());
		}
		
	}

	private void parseQQQueryUserInfoRespones(SafeJSONObject json)
	{ 
		try 
		{
			info.nickName = json.getString(PARAM_NICKNAME);
			info.gender = json.getString(PARAM_GENDER);
			
			String ava_url = null;
			// qq_face_url is used when present and figureurl otherwise; setPicURLs gets whichever
			// one was read.
			if(json.has(PARAM_QQ_AVATAR)) // 最新的QQ 头像
			{
				ava_url = json.getString(PARAM_QQ_AVATAR);
			} 
			else
			{
				ava_url = json.getString(PARAM_PICTURE);
			}
			
			info.setPicURLs(ePlatform.QQ,ava_url);
			
			// user_id is optional, so userId keeps its earlier value when the key is absent.
			if(json.has(PARAM_USERID))
				info.userId = json.getString(PARAM_USERID);
			
			info.country = json.getString(PARAM_COUNTRY);
			info.city = json.getString(PARAM_CITY);
			info.province = json.getString(PARAM_PROVINCE);
			
			Logger.d("YSDK_USER_QQ",info.toString());
			
			// Reached only when every read above succeeded. If one throws JSONException, the
			// fields set before it stay filled but nothing is saved.
			QQUserTableModel.savePersonInfo(info);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public String toString()
	{
		String exToString = "&nickName=" + info.nickName +
				"&gender=" + info.gender +
				"&pictureSmall=" + info.pictureSmall +
				"&pictureMiddle=" + info.pictureMiddle +
				"&pictureLarge=" + info.pictureLarge +
				"&province=" + info.province +
				"&country=" + info.country +
				"&city=" + info.city;
		
		return super.toString()+ exToString;
				
		
	}
}
