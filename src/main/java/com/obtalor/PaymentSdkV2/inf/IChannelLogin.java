/*
 * Channel login: the platform name reported with results, and a login that delivers its outcome
 * through a callback.
 */
package com.obtalor.PaymentSdkV2.inf;

import com.obtalor.PaymentSdkV2.channelLogin.ChannelLoginResult;
import com.obtalor.sdk.inf.GAction;

/**
 * 渠道登录
 */
public interface IChannelLogin {

	String getPlatName();

	void showChannelLogin(GAction<ChannelLoginResult> callback);
}
