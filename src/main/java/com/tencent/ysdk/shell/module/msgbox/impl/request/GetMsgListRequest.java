/*
 * Builds the GET request for the message push endpoint and hands its parsed result to a
 * caller-supplied handler. The constructor captures the scene, login identity, token, message list
 * and the current visitor state. setPayErrorCode may add a pay error code, and both are read only
 * when getUrl runs. getUrl joins the business parameters into a query string, appends the shared
 * parameters from getBaseParams for the platform and open id, and prefixes the base URL. Whether
 * the call succeeds or fails, a fresh GetMsgListResponse is filled and passed to the same handler.
 */
package com.tencent.ysdk.shell.module.msgbox.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.user.UserApi;

public class GetMsgListRequest extends HttpRequest {
    private String mAccessToken;
    private String mOpenId;
    private ePlatform mPlatform;
    private HttpResponseHandler<GetMsgListResponse> mResponseHandler;

    private static final String PATH = "/msg/msg_push";

    //业务请求参数名
    private static final String PARAM_ACCESSTOKEN = "access_token";
    private static final String PARAM_MSG_LIST = "msg_list";
    private static final String PARAM_APPID_QQ = "openappid";
    private static final String PARAM_REG_CHANNEL = "regChannel";
    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_OFFERID = "offerid";
    private static final String PARAM_SCENE = "scene";
    private static final String PARAM_IS_VISITOR = "is_visitor";
    private static final String PARAM_PAY_ERRORCODE = "pay_errcode";
    /**
     * Scene names go on the wire exactly as written, through name(); for example afterpayFailed is
     * sent as scene=afterpayFailed.
     */
    public enum SCENE {
        login, afterpay, afterpayFailed
    }

    private String mMsgList;
    private String mScene;
    private boolean mIsVisitor;
    /**
     * Stays null unless setPayErrorCode is called before the URL is built.
     */
    private String mPayErrorCode;

    public GetMsgListRequest(SCENE scene, ePlatform platform, String openId, String accessToken, String msgList, HttpResponseHandler<GetMsgListResponse> handler) {
        super(PATH);
        mMsgList = msgList;
        mPlatform = platform;
        mOpenId = openId;
        mAccessToken = accessToken;
        mResponseHandler = handler;
        // A null scene fails here with a NullPointerException, before any request exists.
        mScene = scene.name();
        // The visitor flag is sampled once, at construction, so a change in anti-addiction state
        // after this point does not reach the URL.
        mIsVisitor = AntiAddictionApi.getInstance().isVisitorState();
    }

    @Override
    protected String getUrl() {
        // Every value except the QQ app id is URL-encoded. Each pair ends with & except the last
        // business pair, pay_errcode, which is followed directly by the shared parameters.
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append(PARAM_ACCESSTOKEN); //access_token
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        paramBuilder.append("&");

        paramBuilder.append(PARAM_MSG_LIST); //msg_list
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(mMsgList));
        paramBuilder.append("&");

        paramBuilder.append(PARAM_APPID_QQ); //openappid
        paramBuilder.append("=");
        paramBuilder.append(YSDKSystem.getInstance().getQQAppId());
        paramBuilder.append("&");

        paramBuilder.append(PARAM_REG_CHANNEL); //regChannel
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(UserApi.getInstance().getRegisterChannelId()));
        paramBuilder.append("&");

        paramBuilder.append(PARAM_CHANNEL);   //channel
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getChannelId()));
        paramBuilder.append("&");

        paramBuilder.append(PARAM_OFFERID); //offerid
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));
        paramBuilder.append("&");

        paramBuilder.append(PARAM_OFFERID); //offerid
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));
        paramBuilder.append("&");

        //scene
        paramBuilder.append(PARAM_SCENE);
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(mScene));
        paramBuilder.append("&");

        //is_visitor
        paramBuilder.append(PARAM_IS_VISITOR);
        paramBuilder.append("=");
        // The boolean becomes the string 1 or 0; a visitor login, for example, yields
        // is_visitor=1.
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(mIsVisitor? "1" : "0"));
        paramBuilder.append("&");

        //pay error code
        paramBuilder.append(PARAM_PAY_ERRORCODE);
        paramBuilder.append("=");
        paramBuilder.append(YSDKURLUtils.getUrlEncodeValue(mPayErrorCode));
        // the leading access_token parameter is left out of the log
        Logger.d(paramBuilder.substring(paramBuilder.indexOf("&") + 1));
        try {
            // If the shared parameters cannot be built, the method gives up and returns an empty
            // string rather than a partial URL.
            paramBuilder.append(getBaseParams(mPlatform, mOpenId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // The result has the shape base URL, then ?, then access_token=...&msg_list=...&..., with
        // the shared parameters last.
        return getBaseUrl() + "?" + paramBuilder.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        Logger.d("MSG_PUSH", response.toString());
        GetMsgListResponse getMsgResponses = new GetMsgListResponse();
        getMsgResponses.parseSuccessResponse(statusCode, response);
        // A null handler is tolerated: the response is still parsed but then dropped.
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMsgResponses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        GetMsgListResponse getMsgResponses = new GetMsgListResponse();
        // Failures reach the handler as an ordinary response object, so a handler tells them apart
        // only by the fields parseFailureResponse sets, not through a separate callback.
        getMsgResponses.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMsgResponses);
        }
    }

    /**
     * 设置支付错误码
     *
     * @param errorCode
     */
    public void setPayErrorCode(String errorCode) {
        // Takes effect only if set before getUrl runs, because the field is read there and nowhere
        // else.
        this.mPayErrorCode = errorCode;
    }
}
