/*
 * Sends a player's real-name registration (access token, name, certificate ID and type) to the
 * auth path and hands the parsed outcome to a caller-supplied handler. getUrl builds the query
 * from the parameter object, and both network callbacks wrap the result in a
 * RegisterRealNameResponse before passing it on.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class RegisterRealNameRequest extends HttpRequest {

	/**
	 * Passed to the HttpRequest constructor; getUrl itself only joins getBaseUrl() and the query
	 * string.
	 */
	private static final String PATH = "/auth/ysdk_set_realname";

	private HttpResponseHandler<RegisterRealNameResponse> mResponseHandler;

	private static final String PARAM_ACCESS_TOKEN = "atk";
	private static final String PARAM_REAL_NAME = "real_name";
	private static final String PARAM_CERT_ID = "cert_id";
	private static final String PARAM_CERT_TYPE = "cert_type";

	/**
	 * requestPara must not be null, since getUrl reads each of its fields without a check.
	 */
	public RegisterRealNameRequest(RegisterRealNameRequestPara requestPara, HttpResponseHandler<RegisterRealNameResponse> handler) {
		super(PATH);
		mRegisterRealNameRequestPara = requestPara;
		mResponseHandler = handler;
	}

	private RegisterRealNameRequestPara mRegisterRealNameRequestPara = null;

	@Override
	protected String getUrl() {

		// The query keeps a fixed order, e.g. "?atk=T&real_name=N&cert_id=C&cert_type=1", with
		// each value URL-encoded before it is appended.
		StringBuilder sb = new StringBuilder();
		// 填充参数
		sb.append("?");

		sb.append(PARAM_ACCESS_TOKEN);
		sb.append("=");
		sb.append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.access_token));

		sb.append("&");
		sb.append(PARAM_REAL_NAME);
		sb.append("=");
		sb.append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.real_name));

		sb.append("&");
		sb.append(PARAM_CERT_ID);
		sb.append("=");
		sb.append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.cert_id));

		sb.append("&");
		sb.append(PARAM_CERT_TYPE);
		sb.append("=");
		sb.append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.cert_type));

		// If getBaseParams throws, getUrl returns an empty string rather than a URL without the
		// common parameters.
		String commonParams = "";
		try {
			commonParams = getBaseParams(mRegisterRealNameRequestPara.platform, mRegisterRealNameRequestPara.open_id);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		// This log holds only the certificate type: the token, the name and the ID number stay
		// out of the device log.
		Logger.d(PARAM_CERT_TYPE + "=" + mRegisterRealNameRequestPara.cert_type);
		// The final URL is the base URL, then the four encoded fields, then the common parameters
		// appended as returned.
		String baseUrl = getBaseUrl();
		sb.append(commonParams);
		baseUrl += sb.toString();

		return baseUrl;
	}

	/**
	 * The success and failure paths both build a fresh response and call the handler once; a null
	 * handler means the result is dropped.
	 */
	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
		RegisterRealNameResponse registerRealNameResponse = new RegisterRealNameResponse();
		registerRealNameResponse.parseSuccessResponse(statusCode, response);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(registerRealNameResponse);
		}
	}

	/**
	 * The failure body is parsed by the same response type, so the handler gets one result type
	 * for both paths.
	 */
	@Override
	protected void onRequestFailure(int statusCode, String errorResponse) {
		RegisterRealNameResponse registerRealNameResponse = new RegisterRealNameResponse();
		registerRealNameResponse.parseFailureResponse(statusCode, errorResponse);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(registerRealNameResponse);
		}
	}
}
