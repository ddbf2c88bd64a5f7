package com.obtalor.PaymentSdkV2;

import com.obtalor.PaymentSdkV2.channelLogin.ChannelLoginResult;
import com.obtalor.PaymentSdkV2.inf.IChannelLogin;
import com.obtalor.PaymentSdkV2.model.PlatformAdapter;
import com.obtalor.sdk.account.inf.IChannelLoginResult;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.certification.channel.CRealNameImpl;
import com.obtalor.sdk.certification.item.RealNameResult;
import com.obtalor.sdk.inf.GAction;

/**
 * 渠道登录: the channel adapter when it has its own login.
 */
public class ChannelManager {

	public static IChannelLogin getChannelLoginImpl() {
		PlatformAdapter adapter = PaymentJoy.getAdapter();
		if (adapter == null || !adapter.hasChannelLogin()) {
			return null;
		}
		return adapter;
	}

	public static void showChannelLogin(final GAction<IChannelLoginResult> callback) {
		final IChannelLogin impl = getChannelLoginImpl();
		if (impl == null) {
			PaymentJoy.noAdapter("showChannelLogin");
			IChannelLoginResult result = new IChannelLoginResult();
			result.isSuccess = false;
			result.hasImpl = false;
			callback.onResult(result);
			return;
		}
		impl.showChannelLogin(new GAction<ChannelLoginResult>() {
			@Override
			public void onResult(ChannelLoginResult cr) {
				IChannelLoginResult result = new IChannelLoginResult();
				result.isSuccess = cr.isSuccess;
				result.username = cr.username;
				result.msg = cr.msg;
				result.platname = impl.getPlatName();
				result.hasImpl = true;
				callback.onResult(result);
				if (cr.isSuccess) {
					// 登录后查渠道实名, checkLogin 给出年龄 (CertifiactionConfig)
					new CRealNameImpl().getRealNameResult(SDKConfig.getActivity(), null, null, new GAction<RealNameResult>() {
						@Override
						public void onResult(RealNameResult data) {
						}
					});
				}
			}
		});
	}
}
