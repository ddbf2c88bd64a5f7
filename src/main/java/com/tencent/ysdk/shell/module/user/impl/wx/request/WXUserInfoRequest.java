/*
 * Requests the WX user's profile from /relation/wx_userinfo using the open id and access token. It
 * forwards a WXUserInfoResponse to the handler on both success and failure. The base parameters
 * are built first, so an exception stops the build before any query text is assembled.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class WXUserInfoRequest extends HttpRequest {
	private static final String PATH = "/relation/wx_userinfo";
	private String mOpenId = "";
	private String mAccessToken = "";
	private HttpResponseHandler<WXUserInfoResponse> mResponseHandler;

	private static final String PARAM_ACCESS_TOKEN = "atk";

	public WXUserInfoRequest(String openId, String accessToken, HttpResponseHandler<WXUserInfoResponse> listener) {
		super(PATH);
		mOpenId = openId;
		mAccessToken = accessToken;
		mResponseHandler = listener;
	}

	@Override
	protected String getUrl() {
		StringBuilder params = new StringBuilder();
		String commonParams = null;
		// 通用参数
		try {
			// Built before the query, so a failure here returns an empty URL at once. The open id
			// goes into the base parameters, not into the query.
			commonParams = getBaseParams(ePlatform.WX, mOpenId);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}
		// atk is the only request-specific parameter; the URL becomes base URL + "?atk=<encoded
		// token>" + common parameters.
		params.append("?");
		params.append(PARAM_ACCESS_TOKEN);
		params.append("=");
		params.append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
		String url = getBaseUrl();
		params.append(commonParams);
		return url + params.toString();
	}

	@Override
	protected void onRequestSuccess(final int statusCode, final SafeJSONObject response) {
		// Parsing a successful reply can also store the profile locally through
		// WXUserInfoResponse.
		WXUserInfoResponse wxUserInfoRspObject = new WXUserInfoResponse();
		wxUserInfoRspObject.parseSuccessResponse(statusCode, response);

		if (mResponseHandler != null) {
			mResponseHandler.onResponse(wxUserInfoRspObject);
		}
	}

	@Override
	protected void onRequestFailure(final int statusCode, final String errorResponse) {
		// Failure replies reach the same handler; a null handler drops them.
		WXUserInfoResponse wxUserInfoRspObject = new WXUserInfoResponse();
		wxUserInfoRspObject.parseFailureResponse(statusCode, errorResponse);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(wxUserInfoRspObject);
		}
	}

}
