/*
 * Builds the request for a scan-to-login code on /auth/wx_scan_code_login and passes the result to
 * a caller-supplied handler as a WXUserScanForloginResponse. The constructor stores the app ids,
 * scope, nonce and timestamp. getUrl places openappid, scope and noncestr in the query and appends
 * base parameters built with an empty open id. Any exception while building, including one from
 * encoding, returns an empty URL.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import java.net.URLEncoder;

public class WXUserScanForLoginCodeRequest extends HttpRequest {
    private static final String PATH = "/auth/wx_scan_code_login";
    private HttpResponseHandler<WXUserScanForloginResponse> mResponseHandler;
    private static final String PARAM_NONCESTR = "noncestr";
    private static final String PARAM_TIME_STAMP= "timestamp";
    private static final String PARAM_SCOPE = "scope";
    private static final String PARAM_WX_APPID = "appid";
    private static final String PARAM_OPEN_APPID= "openappid";
    String  scope;
    String openappid;
    String appid;
    String timestamp;
    String noncestr;



    public WXUserScanForLoginCodeRequest(String appid,String openappid,String scope, String noncestr, String timestamp,
             HttpResponseHandler<WXUserScanForloginResponse> listener)
    {
        super(PATH);
        this.appid=appid;
        this.openappid=openappid;
        this.scope=scope;
        this.noncestr=noncestr;
        this.timestamp=timestamp;
        mResponseHandler = listener;
        reportIMEI = true;
    }


    @Override
    protected String getUrl() {
        // A single try covers the whole build, so a failure in URLEncoder or in getBaseParams ends
        // in the empty string.
        try{
            StringBuilder params = new StringBuilder();
            params.append("?");
            params.append(PARAM_OPEN_APPID);
            params.append("=");
            params.append(openappid);

            params.append("&");
            params.append(PARAM_SCOPE);
            params.append("=");
            // Only scope is percent-encoded as UTF-8; a space becomes "+" and a comma becomes
            // "%2C". A null scope throws and is caught below, returning "".
            params.append(URLEncoder.encode(scope, "UTF-8"));

            params.append("&");
            params.append(PARAM_NONCESTR);
            params.append("=");
            params.append(noncestr);

            // Logged without a debug check and covers only openappid, scope and noncestr.
            Logger.d(params.toString());
            String commonParams = null;
            // Passes an empty open id to the base parameters.
            commonParams = getBaseParams(ePlatform.WX, "");
            String url = getBaseUrl();
            params.append(commonParams);
            // The URL is the base URL, then "?openappid=..&scope=..&noncestr=..", then the common
            // parameters.
            return url + params.toString();
        }catch (Exception  e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR","获取URL通用参数异常");
            return "";
        }
    }


    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        // Each callback builds its own response object; a null handler discards it.
        WXUserScanForloginResponse wxUserScanForloginResponse = new WXUserScanForloginResponse();
        wxUserScanForloginResponse.parseSuccessResponse(statusCode,response);

        if(mResponseHandler != null){
            mResponseHandler.onResponse(wxUserScanForloginResponse);
        }

    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        // Failures use the same response type and handler as successes.
        WXUserScanForloginResponse wxUserScanForloginResponse = new WXUserScanForloginResponse();
        wxUserScanForloginResponse.parseFailureResponse(statusCode,errorResponse);
        if(mResponseHandler != null){
            mResponseHandler.onResponse(wxUserScanForloginResponse);
        }
    }


}
