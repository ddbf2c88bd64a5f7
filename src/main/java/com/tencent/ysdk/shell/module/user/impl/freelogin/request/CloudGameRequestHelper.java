package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * Addresses of the cloud-game commands (free login, sandbox pay); each is a POST of a JSON body.
 */
public class CloudGameRequestHelper {

	private static final String PATH = "/cloudgame/";

	public static String genReqUrl(String cmd) {
		// The domain must not end in "/": cmd "FreeLogin" gives domain + "/cloudgame/FreeLogin".
		return YSDKSystem.getInstance().getDomain() + PATH + cmd;
	}
}
