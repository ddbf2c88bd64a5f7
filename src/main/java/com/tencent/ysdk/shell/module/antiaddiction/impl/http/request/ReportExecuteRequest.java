/*
 * Tells the server that a real-time instruction was carried out, naming it by rule name, the
 * instruction's trace id and the execution time. getUrl puts those three encoded fields together,
 * appends the common parameters for the param's platform and openId, and puts the base URL in
 * front. No handler is taken and both callbacks are empty, so the reply has no effect.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.ReportExecuteRequestParam;

/**
 * 实时指令回报接口
 */
public class ReportExecuteRequest extends HttpRequest {
    private static final String PATH = "/hope/reportExecute";

    private static final String PARAM_RULE_NAME = "ruleName"; // 规则名
    private static final String PARAM_INSTR_TRACEID = "instrTraceId"; // traceId参数，返回的实时指令traceId
    private static final String PARAM_EXEC_TIME = "execTime"; // 执行实时指令的时间

    private ReportExecuteRequestParam mRequestParam;

    public ReportExecuteRequest(ReportExecuteRequestParam param) {
        super(PATH);
        mRequestParam = param;
    }

    @Override
    protected String getUrl() {
        String result;
        StringBuilder sb = new StringBuilder();
        // execTime is turned into text before encoding; ruleName and instrTraceId are encoded as
        // given.
        sb.append("?")
                .append(PARAM_RULE_NAME)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.ruleName))
                .append("&")
                .append(PARAM_INSTR_TRACEID)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.instrTraceId))
                .append("&")
                .append(PARAM_EXEC_TIME)
                .append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.execTime)));

        // If the common parameters cannot be built, an empty string is returned in place of the
        // URL.
        try {
            result = getBaseParams(mRequestParam.platform, mRequestParam.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // The common parameters follow the execTime value directly.
        sb.append(result);
        result = getBaseUrl() + sb.toString();
        return result;
    }

    /**
     * Nothing is parsed or passed on in either callback, so the caller gets no result.
     */
    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject responseJson) {
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
    }
}
