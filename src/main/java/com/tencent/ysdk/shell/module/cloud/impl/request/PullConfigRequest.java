/*
 * Builds the GET URL for the update-config endpoint from a PullConfigRequestPara and turns the
 * server's reply into a PullConfigResponse for the caller's handler. getUrl writes appid and scene
 * first, then adds each optional field only when it carries a value, and finally appends the
 * common parameters from getBaseParams, all after getBaseUrl. The success and failure callbacks
 * both build a PullConfigResponse and pass it to the same handler, so the handler must read the
 * response's own state to tell them apart.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

/**
 * 获取配置接口的request
 */

public class PullConfigRequest extends HttpRequest {
    private static final String PATH = "/conf/get_ysdk_update_conf";
    private static final String PARAM_SCENE = "scene";
    private static final String PARAM_APPID = "appid";
    private static final String PARAM_SO_MD5 = "soMd5";
    private static final String PARAM_PRODUCT_MODULE = "productModel";

    private static final String PARAM_OS = "os";
    private static final String PARAM_OS_VERSION = "osVersion";
    private static final String PARAM_SDK_VERSION = "sdkVersion";
    private static final String PARAM_APP_VERSION_NAME = "appVersionName";
    private static final String PARAM_APP_VERSION_CODE = "appVersionCode";
    private static final String PARAM_APN = "apn";
    private static final String PARAM_OPENID = "openid";
    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_REG_CHANNEL = "regChannel";

    /**
     * Receives every parsed response. It may be null, in which case results are built and then
     * dropped.
     */
    private HttpResponseHandler<PullConfigResponse> mResponseHandler;
    /**
     * Supplies all query values. getUrl dereferences it on every call, so the constructor must be
     * given a non-null value.
     */
    private PullConfigRequestPara mPullConfigRequestPara = null;

    public PullConfigRequest(PullConfigRequestPara requestPara,
                             HttpResponseHandler<PullConfigResponse> responseHandler) {
        super(PATH);
        this.mPullConfigRequestPara = requestPara;
        this.mResponseHandler = responseHandler;
    }


    @Override
    protected String getUrl() {
        // The query starts with "?" and appid, so every later field is joined with a leading "&".
        // With appid 1001, scene 2, platform 1 and nothing else set, the result before the common
        // parameters is "?appid=1001&scene=2&platform=1".
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        builder.append(PARAM_APPID).append("=").append(
                YSDKURLUtils.getUrlEncodeValue(mPullConfigRequestPara.appid));
        builder.append("&");
        // scene is always sent, even when it is 0, as a plain number without encoding.
        builder.append(PARAM_SCENE).append("=").append(
                String.valueOf(mPullConfigRequestPara.scene));

        appendParamsIfNotNull(builder, mPullConfigRequestPara.soMd5, PARAM_SO_MD5);
        appendParamsIfNotNull(builder, mPullConfigRequestPara.productModel, PARAM_PRODUCT_MODULE);
        appendParamsIfNotNull(builder, mPullConfigRequestPara.os, PARAM_OS);
        appendParamsIfNotNull(builder, mPullConfigRequestPara.osVersion, PARAM_OS_VERSION);
        appendParamsIfNotNull(builder, mPullConfigRequestPara.sdkVersion, PARAM_SDK_VERSION);
        appendParamsIfNotNull(builder, mPullConfigRequestPara.appVersionName, PARAM_APP_VERSION_NAME);
        // Integer fields use > 0 to mean "present", so a code of 0 or below is left out rather
        // than sent.
        if (mPullConfigRequestPara.appVersionCode > 0) {
            builder.append("&");
            builder.append(PARAM_APP_VERSION_CODE).append("=").append(
                    mPullConfigRequestPara.appVersionCode);
        }

        appendParamsIfNotNull(builder, mPullConfigRequestPara.apn, PARAM_APN);
        appendParamsIfNotNull(builder, mPullConfigRequestPara.openid, PARAM_OPENID);

        // platform also selects the ePlatform passed to getBaseParams below, whether or not it was
        // written into the query here.
        if (mPullConfigRequestPara.platform > 0) {
            builder.append("&");
            builder.append(PARAM_PLATFORM).append("=").append(
                    mPullConfigRequestPara.platform);
        }
        appendParamsIfNotNull(builder, mPullConfigRequestPara.channel, PARAM_CHANNEL);
        appendParamsIfNotNull(builder, mPullConfigRequestPara.regChannel, PARAM_REG_CHANNEL);

        // Logs only the request-specific query; the common parameters added next do not appear in
        // this log line.
        Logger.d(builder.toString());

        // If the common parameters cannot be built, the method returns an empty string instead of
        // a partial URL.
        try {
            // 添加公共参数
            builder.append(getBaseParams(
                    ePlatform.getEnum(mPullConfigRequestPara.platform),
                    mPullConfigRequestPara.openid));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + builder.toString();
    }

    /**
     * Treats null and "" alike as absent. Only the value is URL-encoded; the key is written as is.
     */
    private void appendParamsIfNotNull(StringBuilder builder, String param, String key) {
        if (!TextUtils.isEmpty(param)) {
            builder.append("&");
            builder.append(key).append("=").append(YSDKURLUtils.getUrlEncodeValue(param));
        }
    }


    @Override
    protected void onRequestSuccess(int code, SafeJSONObject jsonObject) {
        // The response is parsed here and then handed on. The log line names only the path, not
        // the body.
        PullConfigResponse response = new PullConfigResponse();
        response.parseSuccessResponse(code, jsonObject);
        Log.d("YSDK", "request conf: "+PATH);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int code, String msg) {

        // Failures take the same route as successes, carrying the code and message instead of
        // JSON.
        PullConfigResponse response = new PullConfigResponse();
        response.parseFailureResponse(code, msg);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }
}
