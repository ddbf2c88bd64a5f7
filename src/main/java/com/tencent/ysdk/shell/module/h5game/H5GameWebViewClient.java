package com.tencent.ysdk.shell.module.h5game;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

public class H5GameWebViewClient extends WebViewClient {
    private YYBJsBridgeProxy mJsBridge;

    public H5GameWebViewClient(H5GameWebCore webview) {
        // The bridge is read once here, so a later replacement in the view is not seen.
        this.mJsBridge = webview.getJsBridge();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("jsb://")) {
            if (mJsBridge != null) {
                mJsBridge.invoke(url);
            }
            return true;//通过定义URL协议，实现通信
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
