/*
 * Builds the HTTP request that asks the cloud-game backend for a payment offer id and key. The
 * constructor collects the device id, app id, open id and, for guest or QQ logins only, an openkey
 * into a JSON body. It stores that body as UTF-8 bytes in the inherited data field, and getUrl
 * names the GetMidasOfferid command. Success and failure both produce a GetMidasOfferIdResponse
 * and hand it to the same handler.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameRequestHelper;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdRequest extends HttpRequest
{

    private static final String TAG = "sandbox_pay";
    private static final String CMD_OFFER_ID = "GetMidasOfferid";

    /**
     * May be null, in which case each response is parsed and then dropped.
     */
    private HttpResponseHandler<GetMidasOfferIdResponse> mHandler;

    public GetMidasOfferIdRequest(HttpResponseHandler<GetMidasOfferIdResponse> aHandler)
    {
        super("GetMidasOfferIdRequest");
        mHandler = aHandler;

        JSONObject json = new JSONObject();
        try
        {
            json.put("qimei", DeviceUtils.getQImei());
            json.put("appid", YSDKSystem.getInstance().getQQAppId());
            json.put("openid", UserApi.getInstance().getLoginRecord().open_id);
            // Guest and QQ logins take openkey from different sources, and any other platform
            // sends the body with no openkey.
            if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest)
            {
                //游客模式
                json.put("openkey", GuestUserApi.getInstance().getLoginRecord().getPayToken());
            }
            else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ)
            {
                //QQ登陆
                json.put("openkey", FreeLoginUserApiImpl.getInstance().getToken());
            }
        }
        catch (JSONException e)
        {
            // A JSON error stops filling the body at the failing field, but the request is still
            // built with whatever was added before it.
            Logger.e(TAG, e);
        }

        Logger.d(TAG, "GetMidasOfferIdRequest");

        data = YSDKTextUtils.getBytesUTF8(json.toString());
    }

    @Override
    protected String getUrl()
    {
        return CloudGameRequestHelper.genReqUrl(CMD_OFFER_ID);
    }

    /**
     * Parse errors are logged inside the response, and the response still reaches the handler with
     * its fields left null.
     */
    @Override
    protected void onRequestSuccess(int httpStatusCode, SafeJSONObject jsonResponse)
    {
        GetMidasOfferIdResponse _r = new GetMidasOfferIdResponse();
        _r.parseJson(jsonResponse);
        if (mHandler != null)
        {
            mHandler.onResponse(_r);
        }
    }

    @Override
    protected void onRequestFailure(int httpStatusCode, String errorResponse)
    {
        GetMidasOfferIdResponse _r = new GetMidasOfferIdResponse();
        _r.parseFailureResponse(httpStatusCode, errorResponse);
        if (mHandler != null)
        {
            mHandler.onResponse(_r);
        }
    }
}
