package com.tencent.ysdk.shell.framework.web.browser;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * View and presenter of the floating H5 browser (WebBrowserView, WebBrowserPresenter).
 */
interface WebBrowserContract {

    interface View {

        /**
         * Size in percent of the screen, -1 for full screen, 0 for the default size.
         */
        void setSize(float width, float height);

        /**
         * WebBrowserPresenter's constructor calls this, and the view starts the presenter from it.
         */
        void setPresenter(Presenter presenter);

        void initView();

        /**
         * Adds the browser's window, or updates it when already added.
         */
        void buildWindow();

        WebView getWebView();

        /**
         * The root view; its context is handed to the JS bridge.
         */
        android.view.View getView();

        void showErrorPage(boolean show);

        void setFailingUrl(WebView view, String url);

        /**
         * Close types: 1 close button, 2 tap outside, 3 back with no history, 4 closed from outside.
         */
        void closeH5(int type);

        void pageLoadStart(String url);

        /**
         * loadTime is in milliseconds, counted from the latest page start.
         */
        void pageLoadFinish(long loadTime);

        void setExtraData(HashMap<String, String> extraData);
    }

    interface Presenter {

        void start();

        /**
         * One of the YSDKWebBrowserManager webview types.
         */
        int getWebViewType();

        /**
         * The view calls this while it closes.
         */
        void onBrowserClose();
    }
}
