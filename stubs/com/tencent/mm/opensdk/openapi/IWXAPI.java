// Stands in for the WeChat OpenSDK's IWXAPI: the app's handle on the WeChat client (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The SDK also has openWXApp and unregisterApp.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level the installed WeChat supports, 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    /** Sends a request to WeChat; WeChat answers later through the app's wxapi.WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer carried by the entry activity's intent to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
