package com.tencent.ysdk.shell.module.user.impl.freelogin;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginResponse;

/**
 * 云游免登录结果: the account the cloud-game host handed over, as the server confirmed it.
 */
public class FreeLoginRet extends UserLoginRet {

	/**
	 * Stays empty unless parseFreeLoginResponse sets it.
	 */
	public String access_token = "";

	/**
	 * The platform is the one named in the host's login info (QQ unless it says WX).
	 */
	protected void parseFreeLoginResponse(CloudGameFreeloginResponse response) {
		this.ret = 0;
		this.flag = 0;
		this.msg = "free login succ";
		// Taken from the host's login info, not from the server response.
		this.platform = FreeLoginUserApiImpl.getInstance().getLoginPlatformFormInfo().val();
		this.open_id = response.openid;
		this.access_token = response.accessToken;
		this.pf = response.pf;
		this.pf_key = response.pfKey;
		setRegChannel(response.regChannel);
		// The server's "first" value is passed through as the user type.
		setUserType(response.first);
	}

	@Override
	public String toString() {
		return "FreeLoginRet : \n" + super.toString() + "access_token : " + access_token + "\n";
	}
}
