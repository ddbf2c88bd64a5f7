/*
 * Builds and sends the automatic login request for a WX user who already holds an open id and
 * tokens, and hands the server's reply to a caller-supplied handler. The constructor captures the
 * tokens and flags, and reads the anti-addiction switch once. getUrl later turns these into a
 * query on /auth/wx_verify_login and appends the shared base parameters. The success and failure
 * callbacks both wrap the reply in a WXUserLoginResponse, so the handler sees one type either way.
 * setVisitorSwitch only takes effect if it is called before the URL is built.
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

public class WXUserAutoLoginRequest extends HttpRequest
{
	private static final String PATH = "/auth/wx_verify_login";
	private String mOpenId = "";
	private String mAccessToken = "";
	private String mRefreshToken = "";
	private String mRegChannel = "";
	private int mCheckTokenFlag = -1; // server 是否需要进行 token有效性校验的标志
	private HttpResponseHandler<WXUserLoginResponse> mResponseHandler;
	private int mLoginType = -1;
	/**
	 * Fixed to 1 or 0 when the request is constructed, so a later change to the config switch does
	 * not affect a request already built.
	 */
	private int mHopeSwitch;
	/**
	 * Stays -1 and is sent as "visitor_switch=-1" unless setVisitorSwitch runs before getUrl.
	 */
	private int mVisitorSwitch = -1;
	
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_ACCESS_TOKEN = "atk";
	private static final String PARAM_OFFERID = "offerid";
	private static final String PARAM_REG_CHANNEL = "regChannel";
	private static final String PARAM_REFRESH_TOKEN = "rtk";
	private static final String PARAM_CHECK_TOKEN = "isCheckATK";
	private static final String PARAM_LOGIN_TYPE = "loginType";
	public static final String PARAM_PLATFORM_PF = "platform";
	private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
	private static final String PARAM_VISITOR_SWITCH = "visitor_switch";
	
	public WXUserAutoLoginRequest(int loginType, String openId, String accessToken, String refreshToken,String regChannel, int checkTokenFlag, HttpResponseHandler<WXUserLoginResponse> listener)
	{
		super(PATH);
		
		mOpenId = openId;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
		mResponseHandler = listener;
		mCheckTokenFlag = checkTokenFlag;
		mRegChannel = regChannel;
		reportIMEI = true;
		mLoginType = loginType;
		// 防沉迷开关配置
		mHopeSwitch = (Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH" , false)) ? 1 : 0;
	}
	
	@Override
	protected String getUrl()
	{
		// 平台接入信息
		YSDKSystem system = YSDKSystem.getInstance();
		// Parameters go in this order: channel, atk, offerid, rtk, regChannel, isCheckATK,
		// loginType, platform, client_hope_switch, visitor_switch. String values are URL-encoded,
		// and the two int flags are appended as plain numbers.
		StringBuilder params = new StringBuilder();

		params.append("?");
		params.append(PARAM_CHANNEL);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(system.getChannelId()));

		params.append("&");
		params.append(PARAM_ACCESS_TOKEN);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));

		params.append("&");
		params.append(PARAM_OFFERID);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));

		params.append("&");
		params.append(PARAM_REFRESH_TOKEN);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(mRefreshToken));

		params.append("&");
		params.append(PARAM_REG_CHANNEL);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(mRegChannel));

		// server 侧根据 atk 的时间来判断是否需要进行 token 的过期校验
		params.append("&");
		params.append(PARAM_CHECK_TOKEN);
		params.append("=");
		// Appended as a plain int; for example, a flag of 1 with login type 2 yields
		// "&isCheckATK=1&loginType=2".
		params.append(mCheckTokenFlag);

		params.append("&");
		params.append(PARAM_LOGIN_TYPE);
		params.append("=");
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

		// 游客模式开关的参数
		params.append("&");
		params.append(PARAM_VISITOR_SWITCH);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));
		// 参数中含有 token，仅在调试模式下输出
		if (YSDKSystem.getInstance().isDebug())
		{
			// Logged before the base parameters are appended, so only the request-specific part
			// appears.
			Logger.d(params.toString());
		}
		String commonParams = null;

		// 通用参数
		try
		{
			// Passes the stored open id so the base parameters carry this user. On any exception
			// the method returns an empty string instead of a partial URL.
			commonParams = getBaseParams(ePlatform.WX, mOpenId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}
		
		String url = getBaseUrl();
		params.append(commonParams);
		// The final URL is the base URL, then the "?"-led request parameters, then the common
		// parameters exactly as returned.
		return url + params.toString();
	}
	
	@Override
	protected void onRequestSuccess(final int statusCode, final SafeJSONObject response)
	{
		// A fresh response object is parsed on each call; with a null handler the result is
		// dropped.
		WXUserLoginResponse firstLoginRspObject = new WXUserLoginResponse();
		firstLoginRspObject.parseSuccessResponse(statusCode, response);

		if (mResponseHandler != null)
		{
			mResponseHandler.onResponse(firstLoginRspObject);
		}
	}
	
	@Override
	protected void onRequestFailure(final int statusCode, final String errorResponse)
	{
		// Failures go through the same response type, so the handler tells outcomes apart by the
		// parsed fields rather than by callback.
		WXUserLoginResponse firstLoginRspObject = new WXUserLoginResponse();
		firstLoginRspObject.parseFailureResponse(statusCode, errorResponse);
		if (mResponseHandler != null)
		{
			mResponseHandler.onResponse(firstLoginRspObject);
		}
	}

	/**
	 * Must be called before the request builds its URL; otherwise -1 is sent.
	 */
	public void setVisitorSwitch(int visitorSwitch){
		mVisitorSwitch = visitorSwitch;
	}
}
