/*
 * Sends a payment-info string to the cloud-game backend for encoding. The constructor builds a
 * JSON body holding the device id, open id, app id, a millisecond timestamp, payInfo in Base64,
 * and an MD5 over those values concatenated in a fixed order. It stores the body as UTF-8 bytes in
 * the inherited data field. Success and failure replies are both wrapped in a
 * PayInfoEncodeResponse and passed to the handler.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import android.util.Base64;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeRequest extends HttpRequest
{
    private static final String TAG = "sandbox_pay";

    private static final String CMD_ENCODE = "PayInfoEncode";

    private HttpResponseHandler<PayInfoEncodeResponse> mHandler;

    public PayInfoEncodeRequest(String payInfo, HttpResponseHandler<PayInfoEncodeResponse> aHandler)
    {
        // The raw payInfo goes to the base-class constructor as well as into the encoded body.
        super(payInfo);
        JSONObject json = new JSONObject();
        String imei = DeviceUtils.getQImei();
        String openid = UserApi.getInstance().getLoginRecord().open_id;
        String appid = YSDKSystem.getInstance().getQQAppId();
        // The timestamp is read once, so the value sent in the body is the same one hashed into
        // md5.
        long timestamp = System.currentTimeMillis();
        try
        {
            json.put("imei", imei);
            json.put("openid", openid);
            json.put("appid", appid);
            json.put("timestamp", timestamp);
            // Base64.DEFAULT adds line breaks, including one at the end, and the string with those
            // breaks is both sent and hashed.
            String strBase64 = Base64.encodeToString(payInfo.getBytes(), Base64.DEFAULT);
            json.put("payInfo", strBase64);
            // The hash input joins the fields in this order with no separators. For example, imei
            // "a", openid "b", appid "c", payInfo "ZA==\n" and timestamp 5 hash the string
            // "abcZA==\n5", so reordering or reformatting any field changes md5.
            String md5 = MD5.toMD5(imei + openid + appid + strBase64 + timestamp);
            json.put("md5", md5);

            Logger.d(TAG, "PayInfoEncodeRequest: " + json.toString());
        }
        catch (JSONException e)
        {
            Logger.e(TAG, "encode request is failed, " + e.getMessage());
            Logger.e(TAG, e);
        }
        // Even after a failed put, the body is sent with the fields added up to that point.
        data = YSDKTextUtils.getBytesUTF8(json.toString());

        mHandler = aHandler;
    }

    @Override
    protected String getUrl()
    {
        return CloudGameRequestHelper.genReqUrl(CMD_ENCODE);
    }

    @Override
    protected void onRequestSuccess(int httpStatusCode, SafeJSONObject jsonResponse)
    {
        PayInfoEncodeResponse _r = new PayInfoEncodeResponse();
        _r.parseJson(jsonResponse);
        if (mHandler != null)
        {
            mHandler.onResponse(_r);
        }
    }

    @Override
    protected void onRequestFailure(int httpStatusCode, String errorResponse)
    {
        PayInfoEncodeResponse _r = new PayInfoEncodeResponse();
        _r.parseFailureResponse(httpStatusCode, errorResponse);
        if (mHandler != null)
        {
            mHandler.onResponse(_r);
        }
    }
}
