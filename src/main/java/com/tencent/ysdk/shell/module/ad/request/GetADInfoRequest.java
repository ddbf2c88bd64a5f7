/*
 * Builds the GET URL for the ad-info lookup and turns either outcome into a GetADinfoResponse for
 * the caller's handler. getUrl starts the query with the QQ app id as openappid, appends the
 * superclass's base parameters, then prefixes the base URL. The success and failure callbacks both
 * parse into a fresh response object and hand it to the same onResponse, so the handler must tell
 * the two cases apart from the response itself.
 */
package com.tencent.ysdk.shell.module.ad.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

public class GetADInfoRequest extends HttpRequest {
    private static final String PATH = "/ad/getadinfo";
    private static final String PARAM_OPEN_APPID = "openappid";
    private HttpResponseHandler<GetADinfoResponse> mResponseHandler;

    public GetADInfoRequest(HttpResponseHandler<GetADinfoResponse> responseHandler) {
        super(PATH);
        mResponseHandler = responseHandler;
        // Turns on the inherited reportIMEI flag for this request only.
        reportIMEI = true;
    }

    @Override
    protected String getUrl() {
        StringBuilder url = new StringBuilder();
        String openAppId = YSDKSystem.getInstance().getQQAppId();
        url.append(PARAM_OPEN_APPID).append("=").append(openAppId);

        try {
            // If collecting the base parameters throws, the whole URL becomes an empty string
            // rather than a partial one.
            url.append(super.getBaseParams(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return super.getBaseUrl() + "?" + url.toString();
    }

    @Override
    protected void onRequestSuccess(final int statusCode, final SafeJSONObject response) {

        GetADinfoResponse getADinfoResponse = new GetADinfoResponse();
        getADinfoResponse.parseSuccessResponse(statusCode, response);

        // A null handler is allowed; the parsed result is then simply dropped.
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getADinfoResponse);
        }
    }

    @Override
    protected void onRequestFailure(final int statusCode, final String errorResponse) {
        GetADinfoResponse getADinfoResponse = new GetADinfoResponse();
        getADinfoResponse.parseFailureResponse(statusCode, errorResponse);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getADinfoResponse);
        }
    }
}
