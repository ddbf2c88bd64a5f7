// Stands in for the WeChat OpenSDK's BaseReq: a request the app sends to WeChat through IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

/**
 * This class holds only transaction. The OpenSDK class also declares abstract getType(),
 * checkArgs() and bundle conversion.
 */
public abstract class BaseReq {
    /** Names the request; WeChat hands it back in the response. */
    public String transaction;
}
