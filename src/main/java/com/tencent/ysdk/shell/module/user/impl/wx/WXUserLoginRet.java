/*
 * Holds the result of a WX login, adding token, expiry and nickname fields to UserLoginRet and
 * filling them from a WXUserLoginResponse.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserLoginResponse;

public class WXUserLoginRet extends UserLoginRet {

	public String wx_code = "";
	public String access_token = "";
	public long access_token_expire = 0L;
	public String refresh_token = "";
	public long refresh_token_expire = 0L;

	public String nick_name = "";

	public WXUserLoginRet() {
		platform = 2;
	}

	protected void parseWXLoginResponse(WXUserLoginResponse response) {
		this.ret = response.ret;
		this.flag = 0;
		this.msg = "wx first login succ, get login info!";
		this.platform = 2;
		this.access_token = response.accessToken;

		// Expiry times are absolute seconds since the epoch: with current 1000 and expired 7200
		// the access token expires at 8200; without a positive expired it defaults to two hours,
		// 7200 seconds.
		long current = System.currentTimeMillis() / 1000L;
		if (response.expired > 0) {
			this.access_token_expire = current + response.expired;
		} else {
			this.access_token_expire = current + 60 * 60 * 2;
		}

		this.open_id = response.openid;
		this.pf = response.pf;
		this.pf_key = response.pfKey;

		this.nick_name = response.nick_name;

		this.refresh_token = response.refreshToken;
		// Only set while still zero, so parsing a second response into the same object keeps the
		// first refresh expiry, which defaults to 30 days (2592000 seconds) after now.
		if (this.refresh_token_expire == 0L)
			this.refresh_token_expire = current + 60 * 60 * 24 * 30;

		setRegChannel(response.regChannel);
		setUserType(response.first);
	}

	@Override
	public String toString() {
		String codeStr = "wx_code : " + wx_code + "\n";
		String accessTokenStr = "access_token : " + access_token + "\n";
		String accessTokenExpireStr = "access_token_expire : "
				+ access_token_expire + "\n";
		String nickNameStr = "nick_name :" + nick_name + "\n";
		String refreshTokenStr = "refresh_token :" + refresh_token + "\n";
		String refreshTokenExpireStr = "refresh_token_expire"
				+ refresh_token_expire + "\n";

		return "WXUserLoginRet : \n" + super.toString()
				+ (codeStr + accessTokenStr + accessTokenExpireStr
						+ nickNameStr + refreshTokenStr + refreshTokenExpireStr);
	}

}
