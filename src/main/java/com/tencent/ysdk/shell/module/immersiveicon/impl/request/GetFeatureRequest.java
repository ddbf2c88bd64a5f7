/*
 * Builds the GET request that asks the server for the game assist menu and turns its outcome into
 * a GetFeatureResponse. The constructor only stores the platform, openId, access token and
 * handler, and getUrl reads them later to compose the query string. getUrl also adds the app's
 * package name, the current icon version and the QQ app id. Both the success and failure callbacks
 * wrap the result in a new GetFeatureResponse and pass it to the same handler, so the caller tells
 * the two apart only through the response object.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconApiImpl;

public class GetFeatureRequest extends HttpRequest {
    private static final String PATH = "/icon/myapp_game_assist_menu";
    private String mAccessToken;
    private ePlatform mPlatform;
    /**
     * Receives the response on both success and failure; when it is null the parsed response is
     * dropped.
     */
    private HttpResponseHandler<GetFeatureResponse> mResponseHandler;
    private String mOpenId;

    private static final String PARAM_CMD = "cmd";
    private static final String PARAM_PACKAGE_NAME = "pkg_name";
    private static final String PARAM_ACCESSTOKEN = "access_token";
    private static final String PARAM_ICON_VERSION = "icon_version";
    private static final String PARAM_ICON_OPENAPPID = "openappid";
    private static final String PARAM_TEMP_PLATFORM = "pf";

    private static final String PARAM_CMD_VALUE = "get_game_menu";

    public GetFeatureRequest(ePlatform platform, String openId, String accessToken, HttpResponseHandler<GetFeatureResponse> responseHandler) {
        super(PATH);

        mPlatform = platform;
        mOpenId = openId;
        mAccessToken = accessToken;
        mResponseHandler = responseHandler;
    }

    /**
     * The query order is fixed: cmd, pkg_name, access_token, icon_version, openappid, pf, then the
     * shared base params. The package name and token go through YSDKURLUtils encoding; the icon
     * version, app id and platform value are appended as they are.
     */
    @Override
    protected String getUrl() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(PARAM_CMD).append("=").append(PARAM_CMD_VALUE);
        strBuilder.append("&").append(PARAM_PACKAGE_NAME).append("=").append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getApplicationContext().getPackageName()));
        strBuilder.append("&").append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        strBuilder.append("&").append(PARAM_ICON_VERSION).append("=").append(ImmersiveIconApiImpl.getInstance().getIconVersion());
        strBuilder.append("&").append(PARAM_ICON_OPENAPPID).append("=").append(YSDKSystem.getInstance().getQQAppId());
        strBuilder.append("&").append(PARAM_TEMP_PLATFORM).append("=").append(mPlatform.val());
        // Logged before the base params are appended, so this line omits them; the access token
        // is left out too.
        Logger.d(strBuilder.toString().replaceFirst(PARAM_ACCESSTOKEN + "=[^&]*", PARAM_ACCESSTOKEN + "="));

        // If the base params cannot be built, the whole URL is abandoned and an empty string is
        // returned instead of a partial one.
        try {
            strBuilder.append(this.getBaseParams(mPlatform, mOpenId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // For example, with base URL B the result reads
        // B?cmd=get_game_menu&pkg_name=...&pf=<platform value>, followed directly by whatever
        // getBaseParams returned.
        return getBaseUrl() + "?" + strBuilder.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject responseData) {
        // A fresh response object is made per callback; parseSuccessResponse and
        // parseFailureResponse come from the HttpResponse base class.
        GetFeatureResponse getMenuResponses = new GetFeatureResponse();
        getMenuResponses.parseSuccessResponse(statusCode, responseData);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String rawData) {
        GetFeatureResponse getMenuResponses = new GetFeatureResponse();
        getMenuResponses.parseFailureResponse(statusCode, rawData);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }
}
