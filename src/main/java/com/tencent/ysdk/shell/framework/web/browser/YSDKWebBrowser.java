package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.ysdk.shell.module.share.impl.ShareManagerBBS;

import java.util.HashMap;

/**
 * Public facade pairing one WebBrowserView with its presenter; the view is built before the
 * presenter, which takes it.
 */
public class YSDKWebBrowser {

    public static String TAG = "YSDK_Browser";

    private WebBrowserPresenter mPresenter;

    private WebBrowserView mView;

    public enum BrowserScene {
        NORMAL,
        FLOAT_MENU
    }

    public interface OnBrowserStateChangeListener {

        void onPageStart();

        void onPageFinish();

        /**
         * On browser close.
         */
        void onClose();
    }

    /**
     * Instantiates a new Y sdk web browser.
     *
     * @param context     the context
     * @param webViewType the webview type
     */
    YSDKWebBrowser(Context context, float width, float height, int webViewType) {
        mView = new WebBrowserView(context, width, height);

        mPresenter = new WebBrowserPresenter(mView, webViewType);
    }

    /**
     * Sets size in percent of the screen, -1 for full screen
     */
    public void setSize(float width, float height) {
        if (mView != null)
            mView.setSize(width, height);
    }

    public void setScene(final YSDKWebBrowser.BrowserScene scene) {
        if (mView != null) {
            mView.setScene(scene);
        }
    }

    /**
     * Load url.
     *
     * @param url the url
     */
    public void loadURL(String url) {
        loadURL(url, null);
    }

    public void loadURL(String url, HashMap<String, String> extraData) {
        loadURL(url, extraData, null);
    }

    /**
     * The two-argument overload passes its map as extraCookie, not extraData.
     */
    public void loadURL(String url, HashMap<String, String> extraCookie,
                        HashMap<String, String> extraData) {
        mPresenter.loadURL(url, extraCookie, extraData);
    }


    /**
     * Sets visibility.
     *
     * @param visiblity the visiblity
     */
    public void setVisibility(int visiblity) {
        mView.setVisibility(visiblity);
    }

    /**
     * get the YSDKWebBrowser's view. Make sure to call this method on UI thread.
     *
     * @return the view
     */
    public View getView() {
        return mView;
    }


    /**
     * Control close from outside
     *
     */
    public void closeFromOuter() {
        if (mView != null) {
            mView.closeH5(4);
        }
    }

    /**
     * hide close button
     */

    public void hideCloseButton() {
        mView.hideCloseButton();
    }

    public void showErrorPage(boolean show) {
        mView.showErrorPage(show);
    }

    public void regOnShareSceneManager(ShareManagerBBS manager) {
        mPresenter.getJsBridge().regShareManagerBBS(manager);
    }

    public void regOnBrowserStateChangeListener(OnBrowserStateChangeListener listener) {
        mPresenter.regOnBrowserStateChangeListener(listener);
    }

    void onResume() {
        mPresenter.onResume();
    }

    void onPause() {
        mPresenter.onPause();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
