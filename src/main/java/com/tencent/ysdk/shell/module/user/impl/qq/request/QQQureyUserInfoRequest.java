/*
 * Builds the URL for the QQ user-info path from the access token plus the shared base parameters.
 * Success and failure replies both become a QQQueryUserInfoResponse for the same openid, which is
 * passed to the handler.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

/**
 * 拉取QQ用户昵称，头像，地区信息
 *
 */
public class QQQureyUserInfoRequest extends HttpRequest
{
	private static final String PATH = "/relation/qq_userinfo";
	private static final String PARAM_ACCESSTOKEN = "openkey";
	private String mAccessToken;
	private String mOpenId;

	private HttpResponseHandler<QQQueryUserInfoResponse> mResponseHandler;

	public QQQureyUserInfoRequest(String openId, String accessToken, HttpResponseHandler<QQQueryUserInfoResponse> responseHandler)
	{
		super(PATH);
		mOpenId = openId;
		mAccessToken = accessToken;
		mResponseHandler = responseHandler;
	}

	@Override
	protected String getUrl()
	{ 
		String baseParams = "";
		
		try
		{
			// If the common parameters throw, the method returns an empty string instead of a
			// partial URL.
			baseParams = getBaseParams(ePlatform.QQ,mOpenId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR","获取URL通用参数异常");
			
			return "";
		}
		
		// Only the token is URL-encoded here; baseParams is appended exactly as getBaseParams
		// returned it.
		return getBaseUrl() + "?" +
				PARAM_ACCESSTOKEN + "=" + YSDKURLUtils.getUrlEncodeValue(mAccessToken) + baseParams;
	}


	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response)
	{
		// Built with mOpenId so the saved person info is tied to the account that made this
		// request.
		QQQueryUserInfoResponse qqQueryUserInfoResponses = new QQQueryUserInfoResponse(mOpenId);
		qqQueryUserInfoResponses.parseSuccessResponse(statusCode,response );

		// A null handler is allowed, and the parsed response is then dropped.
		if (mResponseHandler != null)
		{
			mResponseHandler.onResponse(qqQueryUserInfoResponses);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse)
	{
		QQQueryUserInfoResponse qqQueryUserInfoResponses = new QQQueryUserInfoResponse(mOpenId);
		// Failures still produce a response object, so the handler gets one callback whether the
		// call succeeded or not.
		qqQueryUserInfoResponses.parseFailureResponse(statusCode,errorResponse);
		
		if (mResponseHandler != null)
		{
			mResponseHandler.onResponse(qqQueryUserInfoResponses);
		}
	}
	
}
