/*
 * Wraps the account service's login POST calls, each sent through HttpClientUtil.postValid and
 * returning the raw response text. The token login and guest-bind calls also parse the reply and,
 * when it holds a "data" object, copy its username and aid into the AccUserLoginData singleton;
 * the other three send an empty JSON body. Every method catches any exception, logs it, and
 * returns either an empty string or whatever reply text was received before the failure.
 */
package com.obtalor.gamecenter.sdk.p50011.acc;

import android.text.TextUtils;

import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.p50011.AccUserLoginData;
import com.obtalor.sdk.base.GLog;

import org.json.JSONObject;

public class AcmBiz {
	public static String doLogin(String token){
		GLog.i("游戏登录1 "+token);
		String resStr = "";
		try {
			JSONObject param = new JSONObject();
			// An empty or null token is left out of the body rather than rejected, so the request
			// still goes out.
			if (!TextUtils.isEmpty(token)) param.put("token", token);
			resStr = HttpClientUtil.postValid(Urls.LOGIN1, param);

			//处理字符串
			JSONObject jObj = new JSONObject(resStr);
			JSONObject jData = jObj.optJSONObject("data");
			if(jData != null) {
				// Missing fields are stored as empty strings, not skipped.
				String uname = jData.optString("username", "");
				String aid = jData.optString("aid", "");
				AccUserLoginData.Instance().setPlatUserName(uname);
				AccUserLoginData.Instance().setPlatUserId(aid);
			}
		} catch(Exception ex) {
			Log.printStackTrace(ex);
		}
		return resStr;
	}
	public static String doGameServerLogin(){
		try{
			JSONObject param = new JSONObject();
			return HttpClientUtil.postValid(Urls.LOGIN2,param);
		} catch(Exception ex) {
			Log.printStackTrace(ex);
			return "";
		}
	}
	
	public static String doGameGuestLogin(){
		try{
			JSONObject param = new JSONObject();
			return HttpClientUtil.postValid(Urls.GUESTLOGIN,param);
		} catch(Exception ex) {
			Log.printStackTrace(ex);
			return "";
		}
	}
	
	public static String doGuestServerLogin(){
		try{
			JSONObject param = new JSONObject();
			return HttpClientUtil.postValid(Urls.GUESTLOGIN2,param);
		} catch(Exception ex) {
			Log.printStackTrace(ex);
			return "";
		}
	}
	
	public static String doGuestBindLogin(String token){
		GLog.i("doGuestBindLogin "+token);
		String resStr = "";
		try{
			JSONObject param = new JSONObject();
			if(!TextUtils.isEmpty(token)) param.put("token", token);
			// Same request-and-parse path as doLogin; only the endpoint differs.
			resStr = HttpClientUtil.postValid(Urls.GUESTBIND,param);
			JSONObject jObj = new JSONObject(resStr);
			JSONObject jData = jObj.optJSONObject("data");
			if(jData != null) {
				String uname = jData.optString("username", "");
				String aid = jData.optString("aid", "");
				AccUserLoginData.Instance().setPlatUserName(uname);
				AccUserLoginData.Instance().setPlatUserId(aid);
			}
			
		} catch(Exception ex) {
			Log.printStackTrace(ex);
		}
		return resStr;
	}
}
