/*
 * Builds the first-login request, which sends a WX authorization code to /auth/wx_verify_code and
 * passes the parsed reply to a caller-supplied handler. The constructor stores the code and login
 * type, and reads the anti-addiction switch once from config. getUrl assembles channel, code,
 * offerid, loginType, platform and client_hope_switch, then appends base parameters built without
 * an open id. Success and failure both produce a WXUserLoginResponse, the same type the auto-login
 * request returns.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

public class WXUserFirstLoginRequest extends HttpRequest {
	private static final String PATH = "/auth/wx_verify_code";
	private String mGrantType = "";
	private String mWXCode = "";
	private int mLoginType = -1;
	private HttpResponseHandler<WXUserLoginResponse> mResponseHandler;

	/**
	 * Set to 1 when YSDK_ANTIADDICTION_SWITCH is enabled in config at construction time, otherwise
	 * 0.
	 */
	private int mHopeSwitch;
	
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_WX_CODE = "code";
	private static final String PARAM_OFFERID = "offerid";
	private static final String PARAM_LOGIN_TYPE = "loginType";
	public static final String PARAM_PLATFORM_PF = "platform";
	private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
	private static final String PARAM_VISITOR_SWITCH = "visitor_switch";
	
	
	public WXUserFirstLoginRequest(String grantType, String WXCode, int loginType, HttpResponseHandler<WXUserLoginResponse> listener) {
		super(PATH);
		mGrantType = grantType;
		mWXCode = WXCode;
		mResponseHandler = listener;
		reportIMEI = true;
		mLoginType = loginType;
		
		// 防沉迷开关配置
		mHopeSwitch = (Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH" , false)) ? 1 : 0;

	}

	@Override
	protected String getUrl() {
		// 平台接入信息
		YSDKSystem system = YSDKSystem.getInstance();
		// Builds "?channel=..&code=..&offerid=..&loginType=..&platform=..&client_hope_switch=..";
		// no visitor_switch is sent on this path.
		StringBuilder params = new StringBuilder();

		params.append("?");
		params.append(PARAM_CHANNEL);
		params.append("=");
		params.append(system.getChannelId());

		params.append("&");
		params.append(PARAM_WX_CODE);
		params.append("=");
		params.append(mWXCode);

		params.append("&");
		params.append(PARAM_OFFERID);
		params.append("=");
		params.append(YSDKSystem.getInstance().getOfferId());

		params.append("&");
		params.append(PARAM_LOGIN_TYPE);
		params.append("=");
		// Appended as a plain int; for example, login type 2 gives "&loginType=2".
		params.append(mLoginType);

		// platform
		String platformDesc = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.platformStr();
		Logger.d("final platform:" + platformDesc);
		params.append("&");
		params.append(PARAM_PLATFORM_PF);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(platformDesc));

		// 防沉迷开关的参数
		params.append("&");
		params.append(PARAM_HOPE_SWITCH);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));

		// 参数中含有授权 code，仅在调试模式下输出
		if (YSDKSystem.getInstance().isDebug()) {
			Logger.d(params.toString());
		}

		String commonParams = null;
		// 通用参数
		try {
			// No open id is available to this request, so an empty one is passed. Any exception
			// yields an empty URL rather than a partial one.
			commonParams = getBaseParams(ePlatform.WX, "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}

		String url = getBaseUrl();
		params.append(commonParams);
		// The URL is the base URL, then these parameters, then the common parameters as returned.
		return url + params.toString();
	}

	@Override
	protected void onRequestSuccess(final int statusCode, final SafeJSONObject response) {
		// A new response object is built for each callback; with a null handler the parsed result
		// is discarded.
		WXUserLoginResponse wxFirstLoginRspObject = new WXUserLoginResponse();
		wxFirstLoginRspObject.parseSuccessResponse(statusCode, response);

		if (mResponseHandler != null) {
			mResponseHandler.onResponse(wxFirstLoginRspObject);
		}
	}

	@Override
	protected void onRequestFailure(final int statusCode, final String errorResponse) {
		// Failure replies use the same response type, so callers handle both outcomes in one
		// onResponse.
		WXUserLoginResponse wxFirstLoginRspObject = new WXUserLoginResponse();
		wxFirstLoginRspObject.parseFailureResponse(statusCode, errorResponse);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(wxFirstLoginRspObject);
		}
	}
}
