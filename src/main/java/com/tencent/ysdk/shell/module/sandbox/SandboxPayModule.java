/*
 * Runs a sandbox payment as a chain of callbacks: fetch the offer id and key from the server,
 * store them in SandboxConfig, have the server encode the order, then send event 301 over the
 * pipe. The result comes back later through sendPayCallback, or as an early failure from the
 * chain. Both end in notify, which takes and clears the single stored listener. Only one payment
 * is tracked at a time.
 */
package com.tencent.ysdk.shell.module.sandbox;

import android.text.TextUtils;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.sandbox.business.GetMidasOfferIdRequest;
import com.tencent.ysdk.shell.module.sandbox.business.GetMidasOfferIdResponse;
import com.tencent.ysdk.shell.module.sandbox.business.PayInfoEncodeRequest;
import com.tencent.ysdk.shell.module.sandbox.business.PayInfoEncodeResponse;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 沙箱(云游戏)中的支付: 向后台取沙箱的 offerid 和 midas key, 加密支付信息后经管道(事件 301)交给宿主支付,
 * 宿主用事件 302 带回结果(sendPayCallback)。
 */
public class SandboxPayModule
{
    private static final String TAG = "sandbox_pay";

    // 请求宿主支付
    public static final int EVENT_PAY = 301;

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile SandboxPayModule sInstance = null;

    /**
     * Set by pay and cleared by notify, so each request is answered at most once.
     */
    private PayListener mPayListener = null;
    private String mYsdkExtInfo = "";

    public static SandboxPayModule getInstance()
    {
        if (sInstance == null)
        {
            synchronized (SandboxPayModule.class)
            {
                if (sInstance == null)
                {
                    sInstance = new SandboxPayModule();
                }
            }
        }
        return sInstance;
    }

    private SandboxPayModule()
    {
    }

    /**
     * 发起沙箱支付; 只保留最后一次的回调
     */
    public void pay(final Map<String, String> order, String ysdkExtInfo, PayListener listener)
    {
        // A pay started before an earlier one finishes overwrites these, and the earlier listener
        // is never called.
        mPayListener = listener;
        mYsdkExtInfo = ysdkExtInfo;
        YSDKServer.getInstance().doRequest(new GetMidasOfferIdRequest(new HttpResponseHandler<GetMidasOfferIdResponse>()
        {
            @Override
            public void onResponse(GetMidasOfferIdResponse response)
            {
                // An empty offer id stops the chain with a failure result.
                if (TextUtils.isEmpty(response.mOfferId))
                {
                    notifyFailed("get offerid failed: " + response.msg);
                    return;
                }
                SandboxConfig.setOfferId(response.mOfferId);
                SandboxConfig.setMidasKey(response.mMidasKey);
                encodePayInfo(order);
            }
        }));
    }

    private void encodePayInfo(Map<String, String> order)
    {
        // The order fields are copied first; offerId, sessionId and sessionType from SandboxConfig
        // are then added or replace those PayModule set.
        JSONObject payInfo = new JSONObject(order);
        try
        {
            payInfo.put("offerId", SandboxConfig.getOfferId());
            payInfo.put("sessionId", SandboxConfig.getSessionId());
            payInfo.put("sessionType", SandboxConfig.getSessionType());
        }
        catch (Exception e)
        {
            // A put failure is only logged, and the request goes ahead with the fields already
            // added.
            Logger.e(TAG, e);
        }
        YSDKServer.getInstance().doRequest(new PayInfoEncodeRequest(payInfo.toString(),
                new HttpResponseHandler<PayInfoEncodeResponse>()
        {
            @Override
            public void onResponse(PayInfoEncodeResponse response)
            {
                if (!response.isRequestSuccess())
                {
                    notifyFailed("pay info encode failed: " + response.msg);
                    return;
                }
                Map<String, Object> msg = new HashMap<String, Object>();
                msg.put("packageName", SandboxConfig.getPackageName());
                msg.put("payInfo", response.mData);
                // The listener stays pending after this send until the host answers through
                // sendPayCallback.
                PipeSender.getInstance().sendIPCEvent(EVENT_PAY, msg);
            }
        }));
    }

    /**
     * 宿主的支付结果(事件 302): ret, flag, msg, payState, provideState, realSaveNum, payChannel, extendInfo
     */
    public void sendPayCallback(Map msg)
    {
        Logger.d(TAG, "sendPayCallback: " + msg);
        PayRet ret = new PayRet();
        // Each missing or non-integer field falls back to a failure default, e.g. no "ret" gives 1
        // and "payState":"x" gives -1.
        ret.ret = getInt(msg, "ret", 1);
        ret.flag = getInt(msg, "flag", -1);
        ret.msg = msg.get("msg") == null ? "" : String.valueOf(msg.get("msg"));
        ret.payState = getInt(msg, "payState", -1);
        ret.provideState = getInt(msg, "provideState", -1);
        ret.realSaveNum = getInt(msg, "realSaveNum", 0);
        ret.payChannel = getInt(msg, "payChannel", 0);
        ret.extendInfo = msg.get("extendInfo") == null ? "" : String.valueOf(msg.get("extendInfo"));
        notify(ret);
    }

    private void notifyFailed(String reason)
    {
        Logger.e(TAG, reason);
        PayRet ret = new PayRet();
        ret.ret = 1;
        // Chain failures use flag -1 and payState 2, which PayModule broadcasts as a failed pay.
        ret.flag = -1;
        ret.payState = 2;
        ret.msg = reason;
        notify(ret);
    }

    private void notify(PayRet ret)
    {
        ret.ysdkExtInfo = mYsdkExtInfo;
        PayListener listener = mPayListener;
        // Cleared before the call, so a duplicate callback finds no listener and is only logged.
        mPayListener = null;
        if (listener != null)
        {
            listener.OnPayNotify(ret);
        }
        else
        {
            Logger.e(TAG, "no pay listener for " + ret);
        }
    }

    /**
     * Parses the string form of the value, so 3 and "3" give 3, while 3.0 gives "3.0", fails
     * parsing and returns the default.
     */
    private static int getInt(Map msg, String key, int defaultValue)
    {
        Object value = msg.get(key);
        if (value == null)
        {
            return defaultValue;
        }
        try
        {
            return Integer.parseInt(String.valueOf(value));
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }
}
