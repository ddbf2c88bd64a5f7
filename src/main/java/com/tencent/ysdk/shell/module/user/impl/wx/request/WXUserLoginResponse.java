/*
 * Parses a WX login reply into public fields that callers read directly once the request's handler
 * fires. parseJson reads the base fields, then fills tokens, expiry, open id, channel, pf data and
 * nickname when ret is 0. It also fills them when flag is 1200, in which case a warning is logged
 * as well; any other reply is only logged. Two nested objects, judgeLoginData and
 * visitorLoginData, are parsed from JSON text embedded in the reply and stay null when it is
 * absent.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

public class WXUserLoginResponse extends HttpResponse {

	public static final String PARAM_ACCESS_TOKEN = "atk";
	public static final String PARAM_EXPIRED = "atk_expire";
	public static final String PARAM_REFRESH_TOKEN = "rtk";
	public static final String PARAM_OPEN_ID = "openid";
	public static final String PARAM_REG_CHANNEL = "regChannel";
	public static final String PARAM_FIRST = "first";
	public static final String PARAM_PK_KEY = "pfKey";
	private static final String PARAM_NICK_NAME = "nick_name";
	private static final String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";
	private static final String PARAM_VISITOR_LOGIN_DATA = "visitorLoginData";
	
	public static final String PARAM_PF = "pf";
	public static final String PARAM_CHECK_TOKEN_FLAG = "checkTokenFlag";

	public int expired;
	public int first;
	public String accessToken = "";
	public String refreshToken = "";
	public String openid = "";
	public String regChannel = "";
	public String pfKey = "";
	public String pf = "";
	/**
	 * Holds -1 when the reply carried no checkTokenFlag.
	 */
	public int checkTokenFlag = -1;
	public String nick_name = "";
	
	/**
	 * Stays null unless the reply has a non-empty value that is not the text "null".
	 */
	public JSONObject judgeLoginData;
	public JSONObject visitorLoginData;


	@Override
	public void parseJson(SafeJSONObject json) {
		super.parseBaseJson(json);
		if (ret == 0) {
			parseWXFirstLoginResponse(json);
		}else if(1200 == flag){ 
			parseWXFirstLoginResponse(json);
			Logger.w("YSDK_USER_WX","User_NotRegisterRealName");
		}else {
			Logger.w("YSDK_USER_WX",json.toString());
		}
	}

	private void parseWXFirstLoginResponse(JSONObject json) {
		Logger.d("YSDK_USER_WX","parseWXFirstLoginResponse");
		try {
			
			// Required keys are read in sequence, and a missing or mistyped one throws. Because
			// Throwable is caught, fields already read keep their values and the rest keep their
			// defaults. For example, no "rtk" leaves refreshToken empty and also leaves
			// regChannel, pfKey, pf and nick_name unset.
			accessToken = json.getString(PARAM_ACCESS_TOKEN);
			expired = json.getInt(PARAM_EXPIRED);
			first = json.getInt(PARAM_FIRST);
			openid = json.getString(PARAM_OPEN_ID);
			refreshToken = json.getString(PARAM_REFRESH_TOKEN);
			regChannel = json.getString(PARAM_REG_CHANNEL);
			pfKey = json.getString(PARAM_PK_KEY);
			pf = json.getString(PARAM_PF);
			nick_name = json.getString(PARAM_NICK_NAME);
			
			// An absent flag resets the field to -1 rather than keeping an earlier value.
			if(json.has(PARAM_CHECK_TOKEN_FLAG)) {
				checkTokenFlag = json.getInt(PARAM_CHECK_TOKEN_FLAG);
			}else{
				checkTokenFlag = -1;
			}
			
			if(json.has(PARAM_JUDGE_LOGIN_DATA)) {
				String judgeloginStr = json.getString(PARAM_JUDGE_LOGIN_DATA);
				// A JSON null read through getString comes back as the text "null", so that and
				// empty text are skipped. Otherwise the string is parsed as its own JSON object,
				// and malformed text throws into the catch below.
				if(!(TextUtils.isEmpty(judgeloginStr) || "null".equalsIgnoreCase(judgeloginStr))){
					judgeLoginData = new JSONObject(judgeloginStr);
				}
			}
			if(json.has(PARAM_VISITOR_LOGIN_DATA)){
				// has() above already ensures the key exists before optString reads it.
				String visitorStr = json.optString(PARAM_VISITOR_LOGIN_DATA);
				if(!(TextUtils.isEmpty(visitorStr) || "null".equalsIgnoreCase(visitorStr))){
					visitorLoginData = new JSONObject(visitorStr);
				}
			}

			if (YSDKSystem.getInstance().isDebug())
			{

				Logger.d("YSDK_RSP","parseQQUserCheckSuccRespones: " + json.toString());

			}
			Logger.d("YSDK_USER_WX","checkTokenFlag : " + checkTokenFlag);
		} catch (Throwable e) {
			Logger.e("YSDK_USER_WX","JSONException : " + json.toString());
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		String result;
		String str = "";
		// Fields are appended as "&name=value" pairs after the base toString and the
		// "WXFirstLoginResponse json: " label.
		str += "&accessToken=" + accessToken;
		str += "&expired=" + expired;
		str += "&refreshToken=" + refreshToken;
		str += "&openid=" + openid;
		str += "&first=" + first;
		str += "&regChannel=" + regChannel;
		str += "&pfKey=" + pfKey;
		str += "&pf=" + pf;
		str += "&nickname=" + nick_name;
		str += "&checkTokenFlag=" + checkTokenFlag;
		
		result = super.toString() + "WXFirstLoginResponse json: " + str;
		return result;
	}
}
