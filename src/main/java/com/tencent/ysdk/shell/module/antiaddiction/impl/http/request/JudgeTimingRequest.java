/*
 * Builds and sends the in-game timing query. getUrl turns a JudgeTimingRequestParam into a query
 * string of context, factType, duration and visitor_switch. It then appends the common parameters
 * built from the param's platform and openId and puts the base URL in front. Either outcome is
 * wrapped in a JudgeTimingResponse and handed to the handler given at construction, so callers see
 * success and failure through one callback.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;

/**
 * 实时指令接口
 */
public class JudgeTimingRequest extends HttpRequest {
    private static final String PATH = "/hope/judgeTiming";

    private static final String PARAM_CONTEXT = "context"; // context参数
    private static final String PARAM_FACT_TYPE = "factType"; // factType参数，12：游戏中
    private static final String PARAM_DURATION = "duration"; // duration参数，游戏中上报的累计时长
    private static final String PARAM_VISITOR_SWITCH = "visitor_switch";

    private JudgeTimingRequestParam mRequestParam;
    private HttpResponseHandler<JudgeTimingResponse> mResponseHandler;

    public JudgeTimingRequest(JudgeTimingRequestParam param,
                              HttpResponseHandler<JudgeTimingResponse> handler) {
        super(PATH);
        mRequestParam = param;
        mResponseHandler = handler;
    }

    @Override
    protected String getUrl() {
        String result;
        StringBuilder sb = new StringBuilder();
        // Each value is turned into text and URL-encoded, with the encoded context first. For
        // example, factType 12, duration 5 and visitorSwitch 1 end with
        // factType=12&duration=5&visitor_switch=1.
        sb.append("?")
                .append(PARAM_CONTEXT)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.context))
                .append("&")
                .append(PARAM_FACT_TYPE)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.factType)))
                .append("&")
                .append(PARAM_DURATION)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.duration)))
                .append("&")
                .append(PARAM_VISITOR_SWITCH)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.visitorSwitch)));

        // If the common parameters cannot be built, the whole URL is given up and an empty string
        // is returned instead.
        try {
            result = getBaseParams(mRequestParam.platform, mRequestParam.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // Only the request-specific part is logged, before the common parameters are added.
        Logger.d(sb.toString());
        // The common parameters are appended straight after the visitor_switch value, with no
        // separator added here.
        sb.append(result);
        result = getBaseUrl() + sb.toString();
        return result;
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject responseJson) {
        // The response is parsed even when no handler is set; only the delivery is skipped.
        JudgeTimingResponse response = new JudgeTimingResponse();
        response.parseSuccessResponse(statusCode, responseJson);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        // Failures go through the same handler as successes, so the handler must check the parsed
        // result rather than assume success.
        JudgeTimingResponse response = new JudgeTimingResponse();
        response.parseFailureResponse(statusCode, errorResponse);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }

    }
}
