/*
 * Builds the GET URL for the game assistant menu fetch and delivers the result to a
 * caller-supplied handler. The constructor stores the platform, openid, access token and menu tag.
 * getUrl joins the outer parameters with the common parameters from getBaseParams. Success and
 * failure are each wrapped in a GetMenuResponse, so the handler receives one type either way.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;

public class GetMenuRequest extends HttpRequest {

	private static final String PATH = "/icon/myapp_game_assist_menu";
	private static final String PARAM_CMD = "cmd";
	private static final String PARAM_CMD_VALUE = "get_menu"; // 外层命令字
	private static final String PARAM_PACKAGE_NAME = "pkg_name";
	private static final String PARAM_TEMP_PLATFORM = "pf";
	private static final String PARAM_ACCESSTOKEN = "access_token";
	private static final String PARAM_ICON_OPENAPPID = "openappid";
	private static final String PARAM_ICON_MENU_TAG = "menu_tag";
	private static final String PARAM_ICON_VERSION = "icon_version"; // 灰度版本号

	private HttpResponseHandler<GetMenuResponse> mResponseHandler;
	private String mOpenId;
	private String mAccessToken;
	private String mMenuTag;
	private ePlatform mPlatform;

	public GetMenuRequest(ePlatform platform, String openId, String accessToken, String menuTag, HttpResponseHandler<GetMenuResponse> handler) {
		// PATH is handed to HttpRequest, which supplies the base URL used at the end of getUrl.
		super(PATH);

		this.mPlatform = platform;
		this.mOpenId = openId;
		this.mAccessToken = accessToken;
		this.mMenuTag = menuTag;
		mResponseHandler = handler;
	}

	@Override
	protected String getUrl() {
		// 外层字段
		StringBuilder params = new StringBuilder();
		// Package name, access token and menu tag are URL-encoded; icon version, QQ app id and
		// platform value are appended as they are.
		params.append(PARAM_CMD).append("=").append(PARAM_CMD_VALUE);
		params.append("&").append(PARAM_PACKAGE_NAME).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getApplicationContext().getPackageName()));
		params.append("&").append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));

		params.append("&").append(PARAM_ICON_VERSION).append("=").append(IconApiImpl.getInstance().getIconVersion());
		params.append("&").append(PARAM_ICON_MENU_TAG).append("=").append(YSDKURLUtils.getUrlEncodeValue(this.mMenuTag));

		params.append("&").append(PARAM_ICON_OPENAPPID).append("=").append(YSDKSystem.getInstance().getQQAppId());
		// mPlatform must be non-null here, or building the URL throws.
		params.append("&").append(PARAM_TEMP_PLATFORM).append("=").append(this.mPlatform.val());

		// the access token is left out of the log
		Logger.d(params.toString().replaceFirst(PARAM_ACCESSTOKEN + "=[^&]*", PARAM_ACCESSTOKEN + "="));
		// 内层字段
		try {
			params.append(getBaseParams(this.mPlatform, this.mOpenId));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			// An empty string is returned as the URL whenever the common parameters cannot be
			// built.
			return "";
		}

		return getBaseUrl() + "?" + params.toString();
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
		GetMenuResponse getMenuResponses = new GetMenuResponse();
		getMenuResponses.parseSuccessResponse(statusCode, response);
		// A null handler is allowed; the parsed response is then simply dropped.
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(getMenuResponses);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse) {
		GetMenuResponse getMenuResponses = new GetMenuResponse();
		getMenuResponses.parseFailureResponse(statusCode, errorResponse);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(getMenuResponses);
		}
	}
}
