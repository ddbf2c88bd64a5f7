/*
 * Builds the URL for the newer config endpoint and converts its reply into a PullNewConfigResponse
 * for one handler. The query holds the QQ app id as openappid, plus the common parameters for the
 * last login record's platform and open id. Success and failure both produce a response object,
 * and both go to the same handler.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * pull config request
 */

public class PullNewConfigRequest extends HttpRequest {

    private static final String PATH = "/conf/get_conf";
    private static final String PARAM_OPEN_APPID = "openappid";

    private HttpResponseHandler<PullNewConfigResponse> mHandler;

    public PullNewConfigRequest(HttpResponseHandler<PullNewConfigResponse> handler) {
        super(PATH);
        mHandler = handler;
    }

    @Override
    protected String getUrl() {
        StringBuilder builder = new StringBuilder();
        try {
            String openAppid = YSDKSystem.getInstance().getQQAppId();
            // The app id is written without URL encoding.
            builder.append(PARAM_OPEN_APPID).append("=").append(openAppid);

            // Any exception while reading the ids or building the common parameters is reported to
            // StatHelper. The URL is still returned with the part built so far, which can be as
            // little as the base URL and "?".
            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            builder.append(getBaseParams(ePlatform.getEnum(ret.platform), ret.open_id));
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
        }
        // Unlike the older request, "?" is added here rather than at the start of the builder.
        return getBaseUrl() + "?" + builder.toString();
    }

    @Override
    protected void onRequestSuccess(int code, SafeJSONObject jsonObject) {
        PullNewConfigResponse response = new PullNewConfigResponse();
        response.parseSuccessResponse(code, jsonObject);

        // With a null handler, the parsed response is discarded.
        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int code, String msg) {
        PullNewConfigResponse response = new PullNewConfigResponse();
        response.parseFailureResponse(code, msg);

        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }
}
