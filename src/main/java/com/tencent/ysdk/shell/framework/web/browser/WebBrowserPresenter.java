package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.webkit.CookieManager;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives one WebBrowserView: sets up its WebView, sends the page's jsb:// calls to the JS bridge,
 * loads pages and passes page start, finish, error and close on to the view and the listener.
 */
class WebBrowserPresenter implements WebBrowserContract.Presenter {

    private static final String JSB_SCHEME = "jsb://";

    private final WebBrowserContract.View mView;

    private final int mWebViewType;

    private YYBJsBridgeProxy mJsBridge;

    private YSDKWebBrowser.OnBrowserStateChangeListener mListener;

    private long mLoadStartTime;

    /**
     * The type must be set before setPresenter, which starts this presenter at once.
     */
    WebBrowserPresenter(WebBrowserContract.View view, int webViewType) {
        mView = view;
        mWebViewType = webViewType;
        // This must stay last: setPresenter starts the presenter, and start reads mWebViewType and
        // creates the bridge.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        WebView webView = mView.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge answers through the same WebView; its type lets JS close this browser.
        mJsBridge = new YYBJsBridgeProxy(webView, mView.getView().getContext(), mWebViewType);
        // The client is set after the bridge exists, so shouldOverrideUrlLoading always finds
        // mJsBridge set.
        webView.setWebViewClient(new BrowserWebViewClient());
    }

    @Override
    public int getWebViewType() {
        return mWebViewType;
    }

    /**
     * extraCookie entries are set as cookies of the url before it loads; extraData goes to the
     * view (push ids for the stats, webview_outer_close).
     */
    void loadURL(String url, HashMap<String, String> extraCookie,
                 HashMap<String, String> extraData) {
        Logger.d(YSDKWebBrowser.TAG, "loadURL " + url);
        if (extraCookie != null) {
            // the extra cookies are set for the page before it loads
            CookieManager cookieManager = CookieManager.getInstance();
            for (Map.Entry<String, String> entry : extraCookie.entrySet()) {
                // Each entry becomes one "key=value" cookie for this url, with neither part
                // encoded.
                cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
            }
        }
        mView.setExtraData(extraData);
        // buildWindow adds the window or updates it, so a second loadURL reuses the same window.
        mView.buildWindow();
        // Any error page from the last load is hidden before the new load starts.
        mView.showErrorPage(false);
        mView.getWebView().loadUrl(url);
    }

    YYBJsBridgeProxy getJsBridge() {
        return mJsBridge;
    }

    void regOnBrowserStateChangeListener(YSDKWebBrowser.OnBrowserStateChangeListener listener) {
        mListener = listener;
    }

    void onResume() {
        // mJsBridge is created in start, which the constructor triggers, so it is set here.
        mJsBridge.onResume();
    }

    void onPause() {
        mJsBridge.onPause();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(YSDKWebBrowser.TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Called by the view while it closes: the manager forgets this browser and the bridge stops
     * its shake listening.
     */
    @Override
    public void onBrowserClose() {
        if (mListener != null) {
            mListener.onClose();
        }
        // The manager forgets this browser under the same type the bridge was given.
        YSDKWebBrowserManager.destroyByType(mWebViewType);
        mJsBridge.onWebViewClose();
    }

    /**
     * onPageStarted, onPageFinished and onReceivedError are the X5 WebViewClient's page callbacks.
     */
    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(JSB_SCHEME)) {
                mJsBridge.invoke(url);
                return true;
            }
            // Other urls follow the default handling of the X5 WebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start resets the clock, so the load time counts from the latest start.
            mLoadStartTime = SystemClock.elapsedRealtime();
            mView.pageLoadStart(url);
            if (mListener != null) {
                mListener.onPageStart();
            }
        }

        public void onPageFinished(WebView view, String url) {
            // The difference is in milliseconds, and elapsedRealtime ignores wall-clock changes.
            mView.pageLoadFinish(SystemClock.elapsedRealtime() - mLoadStartTime);
            if (mListener != null) {
                mListener.onPageFinish();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            Logger.e(YSDKWebBrowser.TAG, "load error " + errorCode + " " + description + " "
                    + failingUrl);
            // The view gets the failing url before the error page is shown.
            mView.setFailingUrl(view, failingUrl);
            mView.showErrorPage(true);
        }
    }
}
