package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginResponse;

public class GuestUserLoginRet extends UserLoginRet {

	public GuestUserLoginRet() {
		// Set here so that even a failed login's record names the guest platform.
		platform = ePlatform.Guest.val();
	}

	/**
	 * Fills this record from a successful guest login. The server's openkey is the guest's pay
	 * token (type 2); it is kept only in memory, the table has no column for it.
	 */
	protected void parseGuestLoginResponse(GuestUserLoginResponse response) {
		this.ret = 0;
		this.flag = 0;
		this.msg = "guest login succ";
		this.platform = ePlatform.Guest.val();
		this.open_id = response.openid;
		this.pf = response.pf;
		this.pf_key = response.pfKey;
		setRegChannel(response.regChannel);
		setUserType(response.first);

		UserToken payToken = new UserToken();
		payToken.type = 2;
		payToken.value = response.pay_token;
		// Cleared first, so the record holds exactly one token, the pay token, even if it is
		// filled twice.
		token.clear();
		token.add(payToken);
	}
}
