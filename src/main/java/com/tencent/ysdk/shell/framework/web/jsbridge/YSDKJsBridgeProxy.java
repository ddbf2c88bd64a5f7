/*
 * Concrete bridge proxy that adds no handlers of its own and passes the web view, context and
 * browser type straight to BaseJsBridgeProxy.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class YSDKJsBridgeProxy extends BaseJsBridgeProxy {

    private static final String TAG = "YSDKJsBridgeProxy";

    public YSDKJsBridgeProxy(WebView webView, Context context, int type) {
        super(webView, context, type);
    }
}
