/*
 * Builds the verification URL for a QQ login. It sends the channel and offer ids from YSDKSystem,
 * the access and pay tokens and reg channel from the QQUserLoginRet, both check flags fixed at 1,
 * and the login type. It also sends a combined platform string, the anti-addiction hope switch,
 * the visitor switch and the common base parameters. Success and failure replies both become a
 * QQUserCheckResponse that is handed to the optional handler. setVisitorSwitch must be called
 * before getUrl for its value to be sent; otherwise -1 goes out.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

/**
 * 检测qq登录态是否有效
 */
public class QQUserCheckRequest extends HttpRequest
{

    private static final String PATH = "/auth/qq_verify_login";

    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_OFFERID = "offerid";
    private static final String PARAM_ACCESSTOKEN = "atk";
    private static final String PARAM_PAYTOKEN = "ptk";
    private static final String PARAM_REG_CHANNEL = "regChannel";
    public static final String PARAM_PLATFORM_PF = "platform";
    private static final String PARAM_ACCESSTOKEN_CHECK = "isCheckATK";
    private static final String PARAM_PAYTOKEN_CHECK = "isCheckPTK";
    private static final String PARAM_LOGIN_TYPE = "loginType";
    private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
    private static final String PARAM_VISITOR_SWITCH = "visitor_switch";

    private QQUserLoginRet mQQUserLoginRet;
    private HttpResponseHandler<QQUserCheckResponse> mResponseHandler;
    /**
     * The constructor always overwrites this, so the -1 initializer never reaches the URL.
     */
    private int mLoginType = -1;
    /**
     * Stays -1 unless setVisitorSwitch runs first.
     */
    private int mVisitorSwitch = -1;
    private int mHopeSwitch;

    public QQUserCheckRequest(int loginType, QQUserLoginRet qqUserLoginRet,
                              HttpResponseHandler<QQUserCheckResponse> responseHandler)
    {
        super(PATH);
        mQQUserLoginRet = qqUserLoginRet;
        mResponseHandler = responseHandler;
        reportIMEI = true;
        mLoginType = loginType;
        // 1 when the YSDK_ANTIADDICTION_SWITCH config is enabled, and 0 when it is disabled or
        // absent (default false). It is read once here, so later config changes do not affect this
        // request.
        mHopeSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
    }

    @Override
    protected String getUrl()
    {
        StringBuilder sb = new StringBuilder();
        YSDKSystem sys = YSDKSystem.getInstance();

        sb.append("?");
        // Every value is URL-encoded except the two constant 1 flags and the integer login type.
        sb.append(
                PARAM_CHANNEL + "=" + YSDKURLUtils.getUrlEncodeValue(sys.getChannelId()) + "&" +
                    PARAM_OFFERID + "=" + YSDKURLUtils.getUrlEncodeValue(sys.getOfferId()) + "&" +
                    PARAM_ACCESSTOKEN + "=" + YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.access_token)
                    + "&"
                    + PARAM_PAYTOKEN + "=" + YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.pay_token) + "&" +
                    PARAM_REG_CHANNEL + "=" + YSDKURLUtils
                    .getUrlEncodeValue(mQQUserLoginRet.getRegChannel()) + "&" +
                    PARAM_ACCESSTOKEN_CHECK + "=" + 1 + "&" +
                    PARAM_PAYTOKEN_CHECK + "=" + 1 + "&" +
                    PARAM_LOGIN_TYPE + "=" + mLoginType + ""
        );

        // Joins the start platform's pf string and the QQ platform string with an underscore. The
        // result is encoded before it is appended.
        String finalPlat = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.QQ.platformStr();
        Logger.d("final platform:" + finalPlat);
        sb.append("&" + PARAM_PLATFORM_PF + "=" + YSDKURLUtils.getUrlEncodeValue(finalPlat));

        // Both switches are integers turned into strings; for example, mHopeSwitch 1 gives
        // client_hope_switch=1.
        sb.append("&" + PARAM_HOPE_SWITCH + "=" + YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));
        sb.append("&" + PARAM_VISITOR_SWITCH + "=" + YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));

        String baseParams = "";

        try
        {
            // Uses the login result's open_id. If this throws, the whole URL is abandoned and ""
            // is returned, even though sb is already built.
            baseParams = getBaseParams(ePlatform.QQ, mQQUserLoginRet.open_id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");

            return "";
        }

        return getBaseUrl() + sb.toString() + baseParams;
    }


    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response)
    {
        QQUserCheckResponse qqUserCheckResponse = new QQUserCheckResponse();
        // Both callbacks deliver exactly one QQUserCheckResponse when the handler is non-null.
        qqUserCheckResponse.parseSuccessResponse(statusCode, response);

        if (mResponseHandler != null)
        {
            mResponseHandler.onResponse(qqUserCheckResponse);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse)
    {
        QQUserCheckResponse qqUserCheckResponse = new QQUserCheckResponse();
        qqUserCheckResponse.parseFailureResponse(statusCode, errorResponse);

        if (mResponseHandler != null)
        {
            mResponseHandler.onResponse(qqUserCheckResponse);
        }
    }

    /**
     * Takes effect only if called before getUrl builds the URL.
     */
    public void setVisitorSwitch(int visitorSwitch) {
        mVisitorSwitch = visitorSwitch;
    }
}
