/*
 * Builds the guest verify-login request to /auth/guest_verify_login and passes the parsed result
 * to a handler supplied by the caller. The constructor stores the openid, registration channel and
 * handler. getUrl then assembles the query string from those fields, system and device values, a
 * combined platform string and two switches, and appends the base class's common parameters. The
 * base class reports the outcome through onRequestSuccess or onRequestFailure, and each one wraps
 * it in a GuestUserLoginResponse for the handler. setVisitorSwitch must be called before the URL
 * is built for its value to be sent.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 登录请求，调用后台登录校验接口
 */
public class GuestUserLoginRequest extends HttpRequest {

    // 获取到的用户openid
    private String mOpenId = "";
    // 上次用户登录的渠道信息
    private String mRegChannel = "";

    // 登录结果回调监听
    private HttpResponseHandler<GuestUserLoginResponse> mResponseHandler = null;

    /**
     * 请求参数KEY：平台信息
     */
    public final static String PARAM_PLATFORM_PF = "platform";

    /**
     * Every value is URL-encoded before it is appended. channel, offerid, deviceid and regChannel
     * are always sent, but openid is added only when non-empty, so a guest without an id sends no
     * openid key.
     */
    @Override
    protected String getUrl() {

        YSDKSystem system = YSDKSystem.getInstance();

        final StringBuilder sb = new StringBuilder();
        sb.append('?').append(PARAM_CHANNEL).append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(system.getChannelId()))
                .append('&').append(PARAM_OFFERID).append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(system.getOfferId()))
                .append('&').append(PARAM_IMEI).append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(StatApi.getInstance().getIMEI()))
                .append('&').append(PARAM_REG_CHANNEL).append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(mRegChannel));

        if (!YSDKTextUtils.ckIsEmpty(mOpenId)) {
            sb.append('&').append(PARAM_OPENID).append('=')
                    .append(YSDKURLUtils.getUrlEncodeValue(mOpenId));
        }

        String localMac = DeviceUtils.getLocalMacAddress(YSDKSystem.getInstance().getApplicationContext());
        // A missing MAC address is sent as an empty value, so the mac key is always present.
        if (YSDKTextUtils.ckIsEmpty(localMac)) {
            localMac = "";
        }
        sb.append('&').append(PARAM_MAC).append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(localMac));

        // 启动平台与游客平台拼接成最终平台
        String finalPf = UserApi.getInstance().getStartPlatform().pfStr()
                + "_" + ePlatform.Guest.pfStr();
        Logger.d("final platform:" + finalPf);
        // The platform value joins the start platform's pfStr and the guest pfStr with an
        // underscore; pfStr values "a" and "b" would give "a_b".
        sb.append('&').append(PARAM_PLATFORM_PF).append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(finalPf));

        // The anti-addiction switch is read from config, defaults to false, and is sent as "1" or
        // "0".
        String antiAddictionSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? "1" : "0";
        sb.append('&')
                .append(PARAM_HOPE_SWITCH)
                .append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(antiAddictionSwitch));
        // visitor_switch is the decimal form of mVisitorSwitch, so it is "-1" unless
        // setVisitorSwitch was called.
        sb.append('&')
                .append(PARAM_VISITOR_SWITCH)
                .append('=')
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));

        // If the common parameters cannot be built, the URL is abandoned and an empty string is
        // returned instead of a partial URL.
        String commonParams = "";
        try {
            commonParams = getBaseParams(ePlatform.Guest, mOpenId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        Logger.d(sb.toString());

        // The common parameters are appended unchanged after the query built here.
        return getBaseUrl() + sb.toString() + commonParams;
    }

    /**
     * Success and failure both produce a GuestUserLoginResponse, so the handler always receives
     * the same type; when the handler is null the result is dropped.
     */
    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        GuestUserLoginResponse responses = new GuestUserLoginResponse();
        responses.parseSuccessResponse(statusCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(responses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        GuestUserLoginResponse responses = new GuestUserLoginResponse();
        // Only the status code and the raw error body reach the response parser on failure.
        responses.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(responses);
        }
    }

    /**
     * 构造一个游客用户登录请求
     *
     * @param openid
     *            游客用户的openid
     * @param regChannel
     *            游客用户之前的登录渠道
     */
    public GuestUserLoginRequest(String openid, String regChannel,
                                 HttpResponseHandler<GuestUserLoginResponse> handler) {
        super(PATH);
        mOpenId = openid;
        mRegChannel = regChannel;
        mResponseHandler = handler;

        reportIMEI = true;
    }

    private static final String PATH = "/auth/guest_verify_login";

    // 请求参数KEY
    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_OFFERID = "offerid";
    private static final String PARAM_IMEI = "deviceid";
    private static final String PARAM_OPENID = "openid";
    private static final String PARAM_MAC = "mac";
    private static final String PARAM_REG_CHANNEL = "regChannel";
    private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
    private int mVisitorSwitch = -1;
    private static final String PARAM_VISITOR_SWITCH = "visitor_switch";

    /**
     * Takes effect only if called before getUrl runs, because getUrl reads the field when it
     * builds the query.
     */
    public void setVisitorSwitch(int visitorSwitch) {
        this.mVisitorSwitch = visitorSwitch;
    }


}
