/*
 * Game WebView built on the X5 WebView. Each constructor first runs the matching super constructor
 * and then creates a YYBJsBridgeProxy bound to this view and its context, so getJsBridge returns a
 * bridge after any constructor completes. H5GameWebViewClient reads that bridge to forward page
 * calls.
 */
package com.tencent.ysdk.shell.module.h5game;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

import java.util.Map;

public class H5GameWebCore extends WebView {

    public YYBJsBridgeProxy getJsBridge() {
        return mJsBridge;
    }

    private YYBJsBridgeProxy mJsBridge;

    public H5GameWebCore(Context context) {
        super(context);
        initJsBridge(context);
    }

    public H5GameWebCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initJsBridge(context);
    }

    public H5GameWebCore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initJsBridge(context);
    }

    public H5GameWebCore(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initJsBridge(context);
    }

    public H5GameWebCore(Context context, AttributeSet attrs, int defStyleAttr, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, javaScriptInterfaces, privateBrowsing);
        initJsBridge(context);
    }

    /**
     * Runs after super so that the proxy receives a constructed view.
     */
    private void initJsBridge(Context context) {
        mJsBridge = new YYBJsBridgeProxy(this, context);
    }

}
