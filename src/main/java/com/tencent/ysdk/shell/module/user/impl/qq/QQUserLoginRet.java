package com.tencent.ysdk.shell.module.user.impl.qq;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;

public class QQUserLoginRet extends UserLoginRet {

	public String access_token = "";
	public long access_token_expire = 0L;
	public String pay_token = "";
	public long pay_token_expire = 0L;
	/** The server's flag when its check failed (the game gets 100105). */
	public int errorCode = 0;

	public QQUserLoginRet() {
		// Platform is set to 1 here and again in parseQQLoginResponse, so a result from either
		// path carries it.
		platform = 1;
	}

	/**
	 * Takes over what the server check adds to the QQ SDK's tokens. Also used for flag 1200 (real
	 * name missing), so the result is marked a success here either way.
	 */
	protected void parseQQLoginResponse(QQUserCheckResponse response) {
		// The token fields are not touched here. Whatever the caller filled in before this call
		// stays.
		this.ret = 0;
		this.flag = 0;
		this.msg = "qq login succ, check token succ!";
		this.platform = 1;
		this.pf = response.pf;
		this.pf_key = response.pfKey;
		this.nick_name = response.nick_name;
		setRegChannel(response.regChannel);
		setUserType(response.first);
	}

	@Override
	public String toString() {
		return "QQUserLoginRet : \n" + super.toString()
				+ "access_token : " + access_token + "\n"
				+ "access_token_expire : " + access_token_expire + "\n"
				+ "pay_token : " + pay_token + "\n"
				+ "pay_token_expire : " + pay_token_expire + "\n"
				+ "errorCode : " + errorCode + "\n";
	}
}
