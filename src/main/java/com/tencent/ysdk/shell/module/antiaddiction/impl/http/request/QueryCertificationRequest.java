/*
 * Asks the server whether the logged-in user has passed real-name certification. The constructor
 * stores login type, platform code, openId and access token. getUrl encodes the token as atk, adds
 * the login type, turns the platform code into ePlatform, and appends the common parameters built
 * from it and the openId. Success and failure are both wrapped in a QueryCertificationResponse and
 * passed to the single handler.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.QueryCertificationResponse;

/**
 * 获取通用防沉迷实名认证状态
 */
public class QueryCertificationRequest extends HttpRequest {
    private static final String PATH = "/hope/queryCertification";

    private static final String PARAM_LOGIN_TYPE = "loginType"; // 登录类型
    private static final String PARAM_ACCESS_TOKEN = "atk"; // 登录态

    /**
     * Appended as a plain integer, without encoding.
     */
    private int mLoginType;
    private String mAccessToken;

    private String mOpenId;
    private int mLoginPlatform;

    private HttpResponseHandler<QueryCertificationResponse> mResponseHandler;


    public QueryCertificationRequest(int loginType, int loginPlatform, String openId, String accessToken,
                                     HttpResponseHandler<QueryCertificationResponse> handler) {
        super(PATH);
        mLoginType = loginType;
        mLoginPlatform = loginPlatform;
        mOpenId = openId;
        mAccessToken = accessToken;
        mResponseHandler = handler;
    }

    /**
     * 获取通用防沉迷认证的URL，需要拼装query请求参数和通用参数
     *
     * @return 请求URL，获取通用参数失败时返回空字符串
     */
    @Override
    protected String getUrl() {
        // 统一在baseURL之后，拼装query请求参数
        StringBuilder sb = new StringBuilder();
        // The fragment starts with an ampersand, so the final URL reads base, then ?&atk=, then
        // the encoded token and &loginType=, followed directly by the common parameters.
        sb.append("&")
                .append(PARAM_ACCESS_TOKEN)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(mAccessToken))
                .append("&")
                .append(PARAM_LOGIN_TYPE)
                .append("=")
                .append(mLoginType);

        // Logged only in debug mode; the fragment holds the access token.
        if (YSDKSystem.getInstance().isDebug()) {
            Logger.d(sb.toString());
        }

        // 根据登录平台获取对应的平台枚举
        ePlatform platform;
        String params;
        // Both the platform conversion and the common parameter build sit inside the try, so a
        // failure in either gives an empty URL.
        try {
            platform = ePlatform.getEnum(mLoginPlatform);
            params = getBaseParams(platform, mOpenId);
        } catch (Exception e) {
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // The base URL and question mark come first, then the token and login type, and the common
        // parameters come last.
        String url = getBaseUrl() + "?" + sb.toString();
        url += params;

        return url;
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject responseJson) {
        QueryCertificationResponse response = new QueryCertificationResponse();
        response.parseSuccessResponse(statusCode, responseJson);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        // Failures are parsed into the same response type and reach the same handler as successes.
        QueryCertificationResponse response = new QueryCertificationResponse();
        response.parseFailureResponse(statusCode, errorResponse);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }
}
