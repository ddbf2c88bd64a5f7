package com.obtalor.PaymentSdkV2.channelLogin;

/**
 * 渠道登录结果; msg carries the channel's login data (for YSDK the token JSON).
 */
public class ChannelLoginResult {
	public boolean isSuccess;
	public String username;
	public String msg;
}
