/*
 * Holds the free-login server answer. The base fields are read first, and the account fields are
 * taken from data only when ret is 0; openid and atk are required, while first, regChannel, pf and
 * pfKey fall back to defaults when absent.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"ret":0,"msg":"","data":{"openid":"","atk":"","first":0,"regChannel":"","pf":"","pfKey":""}}
 */
public class CloudGameFreeloginResponse extends HttpResponse {

	public String openid = "";
	public String accessToken = "";
	public int first;
	public String regChannel = "";
	public String pf = "";
	public String pfKey = "";

	@Override
	public void parseJson(SafeJSONObject json) {
		super.parseBaseJson(json);
		// On a server error the account fields keep their empty defaults and only the body is
		// logged.
		if (ret != 0) {
			Logger.w("YSDK_LOGIN", json.toString());
			return;
		}
		try {
			JSONObject data = json.getJSONObject("data");
			openid = data.getString("openid");
			accessToken = data.getString("atk");
			// optInt gives 0 and optString an empty string for a missing key, so these fields
			// never fail the login.
			first = data.optInt("first");
			regChannel = data.optString("regChannel");
			pf = data.optString("pf");
			pfKey = data.optString("pfKey");
		} catch (JSONException e) {
			// a success without the account is no login
			ret = 1;
			msg = "free login response bad: " + e.getMessage();
		}
	}

	@Override
	public String toString() {
		// accessToken and pfKey are left out of the text.
		return super.toString() + "&openid=" + openid + "&first=" + first + "&regChannel=" + regChannel;
	}
}
