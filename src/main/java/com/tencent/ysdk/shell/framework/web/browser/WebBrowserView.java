/*
 * Shows an H5 page in a layout inflated from plugin resources, as its own application-panel window
 * added through the current activity's WindowManager. The constructor inflates the views and turns
 * the requested screen percentages into pixel sizes and margins. buildWindow then adds or updates
 * the window and sizes the inner container from those values, so setSize and setScene must be
 * called before buildWindow to take effect. Page start, load time, close and stay time are
 * reported through WebViewStatHelper, with push fields from mExtraData appended to the URL. Every
 * close path (close button, tap outside, back key, outer call) ends in closeH5, which tears the
 * web view down.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

final class WebBrowserView extends RelativeLayout implements WebBrowserContract.View,
                                                             View.OnClickListener {

    /**
     * Serves two purposes: in setSize it is the percentage that requests full screen, and in
     * buildWindow it is used as a window dimension, where -1 equals
     * WindowManager.LayoutParams.MATCH_PARENT.
     */
    protected static final int FULL_SCREEN_WEBVIEW_SIZE = -1;

    /**
     * Resource names are turned into ids through Res at inflation time, so they must match the
     * plugin's layout and id names.
     */
    private static final String UI_LAYOUT_SAMPLE = "com_tencent_ysdk_icon_sample";
    private static final String UI_ID_WEBVIEW = "com_tencent_ysdk_icon_webView";
    private static final String UI_ID_H5_CLOSE = "com_tencent_ysdk_icon_h5_xx";
    private static final String UI_ID_H5_CONTAINER = "com_tencent_ysdk_icon_h5_container";
    private static final String UI_ID_ERROR_PAGE = "com_tencent_ysdk_icon_errorpage";

    private WebBrowserContract.Presenter mPresenter;
    public WebView mWebView;
    /**
     * Pixel size of the inner H5 container, computed by setSize and applied by buildWindow.
     */
    private int width;
    private int height;
    private RelativeLayout mContainer;
    /**
     * 当前H5的使用场景
     */
    private YSDKWebBrowser.BrowserScene mScene;
    private Button mCloseBtn;
    private WindowManager mWindowManager;
    private int mScreenWidth;
    private int mStatusBarHeight;
    private int mScreenHeight;
    /**
     * Offsets that center the container on the screen; both are 0 in full-screen mode.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private Context mContext;

    private HashMap<String, String> mExtraData;

    /**
     * 页面加载完成的时间，-1 表示未加载完成，防止页面退出时重复埋点
     */
    private long webviewLoadFinishTime = -1;
    /**
     * Set by pageLoadFinish, sent with the close report, and reset by onWebViewClose.
     */
    private boolean mIsWebviewLoadFinished = false;

    private ErrorPageView mErrorPageView;

    /**
     * 是否是全屏模式
     */
    private boolean isFullScreen = false;

    /**
     * width and height are screen percentages: 0 selects a default by orientation and -1 selects
     * full screen.
     */
    public WebBrowserView(Context context, float width, float height) {
        super(context);
        mContext = context;
        initView();
        setSize(width, height);
    }

    @Override
    public void setSize(float width, float height) {

        // Screen metrics are read again on every call, so resizing after a rotation uses the
        // current dimensions.
        this.mScreenWidth = getScreenWidth();
        mStatusBarHeight = this.getStatusBarHeight();
        this.mScreenHeight = ViewUtils.getScreenWindowHeight(YSDKSystem.getInstance()
                .getActivity());

        // If either value is 0, both are replaced, for example by 90 by 70 percent in portrait.
        if (width == 0 || height == 0) {
            //use default strategy
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                width = 90;
                height = 70;
            } else {
                width = 70;
                height = 85;
            }
        }

        // A -1 in either dimension makes both dimensions full screen.
        if (width == FULL_SCREEN_WEBVIEW_SIZE || height == FULL_SCREEN_WEBVIEW_SIZE) {
            this.width = mScreenWidth;
            this.height = mScreenHeight;
            isFullScreen = true;
            mMarginLeft = 0;
            mMarginTop = 0;
        } else {
            // Worked example: on a 1080 by 1920 screen at 90 by 70 percent, the size is 972 by
            // 1344 and the margins are 1080*10/200 = 54 and 1920*30/200 = 288, so equal space is
            // left on each side.
            this.width = (int) (mScreenWidth * width / 100);
            this.height = (int) (mScreenHeight * height / 100);
            isFullScreen = false;
            mMarginLeft = (int) (mScreenWidth * (100 - width) / 200);
            mMarginTop = (int) (mScreenHeight * (100 - height) / 200);
        }
    }

    public void setScene(YSDKWebBrowser.BrowserScene scene) {
        this.mScene = scene;
    }

    /**
     * Reports the time between load finish and close. If the page never finished loading, it
     * reports nothing. Resetting the timestamp to -1 prevents a second report. Clearing mExtraData
     * means later getUrl calls no longer carry push ids.
     */
    private void onWebViewClose() {

        if (webviewLoadFinishTime == -1) {
            return;
        }

        long waitTime = SystemClock.elapsedRealtime() - webviewLoadFinishTime;
        WebViewStatHelper.reportWebViewDurationTime(waitTime, getUrl(),
                YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene);
        webviewLoadFinishTime = -1;
        mIsWebviewLoadFinished = false;
        mExtraData = null;
    }

    @Override
    public void setPresenter(WebBrowserContract.Presenter presenter) {
        // Starting the presenter here means the view must be fully built before the presenter is
        // attached.
        mPresenter = presenter;
        mPresenter.start();
    }

    @Override
    public void initView() {
        // Inflating with the plugin context lets the plugin's own resources resolve.
        LayoutInflater.from(YSDKSystem.getInstance().getPluginContext()).inflate(
                Res.layout(UI_LAYOUT_SAMPLE), this);
        mContainer = (RelativeLayout) findViewById(Res.id(UI_ID_H5_CONTAINER));
        mErrorPageView = (ErrorPageView) findViewById(Res.id(UI_ID_ERROR_PAGE));
        mCloseBtn = (Button) findViewById(Res.id(UI_ID_H5_CLOSE));
        mCloseBtn.setOnClickListener(this);
        // The root, the container and the button all share one listener, and onClick tells them
        // apart to separate taps inside the page from taps outside it.
        setOnClickListener(this);
        mContainer.setOnClickListener(this);
        mWebView = (WebView) findViewById(Res.id(UI_ID_WEBVIEW));
    }

    /**
     * init window
     */
    @Override
    public void buildWindow() {

        mWindowManager = getWindowManager();

        // A panel window is attached to the activity's window token, so it appears over the
        // activity.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // The float menu gets a window as wide as the container and as tall as the screen.
        // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it. Other
        // scenes get a full-screen window with the close button shown.
        if (YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene) {
            params.width = this.width;
            params.height = FULL_SCREEN_WEBVIEW_SIZE;
            params.flags =
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            params.width = FULL_SCREEN_WEBVIEW_SIZE;
            params.height = FULL_SCREEN_WEBVIEW_SIZE;
            mCloseBtn.setVisibility(VISIBLE);
        }
        params.format = PixelFormat.TRANSLUCENT;
        // With this gravity, x counts from the left edge and y is an offset from the vertical
        // center.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL; //start = left
        params.x = mMarginLeft;
        params.y = mMarginTop;

        // With no parent the view has not been added yet, so it is added. The prefetched browser
        // stays detached so it can load in the background. A repeat call only updates the existing
        // window's params.
        if (getParent() == null) {
            // 预拉取的WebView在后台挂载，不添加到窗口
            if (mPresenter.getWebViewType() != YSDKWebBrowserManager.PUSH_PRE_WEBVIEW_TYPE) {
                mWindowManager.addView(this, params);
            }
        } else {
            mWindowManager.updateViewLayout(this, params);
        }


        LayoutParams containerParams = (LayoutParams) mContainer.getLayoutParams();
        containerParams.width = this.width;
        containerParams.height = this.height;
        // Height equals screen height only for full screen, or 100 percent height. In that case
        // the container starts below the status bar; otherwise it is centered vertically.
        if (this.height == mScreenHeight) {
            containerParams.topMargin = mStatusBarHeight;
        } else {
            containerParams.addRule(CENTER_VERTICAL);
        }
        containerParams.addRule(ALIGN_LEFT);
        mContainer.setLayoutParams(containerParams);

        setVisibility(VISIBLE);
        // Focus is needed so dispatchKeyEvent receives the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Reads the system status bar dimension, and returns 0 if the activity window has
     * FLAG_FULLSCREEN. If mContext is not an Activity, the cast fails, is caught, and the
     * dimension already read is returned.
     */
    private int getStatusBarHeight() {

        int result = 0;
        try {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);

            final int curflag = ((Activity) mContext).getWindow().getAttributes().flags;

            if ((curflag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams
                    .FLAG_FULLSCREEN) {
                result = 0; //show no status bar
            }

            Logger.w("Browser", "status_bar_height:" + result);
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }
        return result;
    }

    public void hideCloseButton() {
        // Posting to the button runs the visibility change on its UI thread, whatever thread the
        // caller is on.
        mCloseBtn.post(new Runnable() {
            @Override
            public void run() {
                mCloseBtn.setVisibility(GONE);
            }
        });
    }

    /**
     * Starts from the framework flag config_showNavigationBar, then lets the system property
     * qemu.hw.mainkeys override it: "1" means no bar and "0" forces a bar. Any failure leaves the
     * result at 0.
     */
    private int getNavigationBarHeight() {

        int result = 0;
        try {
            boolean hasNavigationBar = false;

            Resources resources = getContext().getResources();

            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

            if (id > 0) {
                hasNavigationBar = resources.getBoolean(id);
            }
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) method.invoke(systemPropertiesClass,
                        "qemu.hw.mainkeys");

                if ("1".equals(navBarOverride)) {
                    hasNavigationBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavigationBar = true;
                }
            } catch (Exception e) {
                Logger.w("Browser", e.toString());
            }
            if (hasNavigationBar) {

                int resourceId =
                        resources.getIdentifier("navigation_bar_height", "dimen", "android");

                result = resources.getDimensionPixelSize(resourceId);

                Logger.w("Browser", "navigation_bar_height:" + result);
            } else {
                Logger.w("Browser", "No Navigation Bar");
            }
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }
        return result;
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {

        // For an Activity the window width is used, otherwise the screen width of the context.
        if (mContext instanceof Activity) {
            return ViewUtils.getScreenWindowWidth((Activity) mContext);
        }
        return ViewUtils.getScreenWidth(mContext);
    }

    /**
     * 获取屏幕的高度（非全屏）
     */
    private int getScreenHeight() {

        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取WindowManager
     */
    private WindowManager getWindowManager() {

        // Fetched lazily from the current YSDK activity and cached. closeH5 uses the cached field
        // directly, so removing the window relies on buildWindow having set it.
        if (mWindowManager == null) {
            mWindowManager =
                    (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(
                            Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showErrorPage(boolean show) {

        if (mWebView != null) {
            // INVISIBLE keeps the web view's layout space while the error page covers it; the
            // error page uses GONE when hidden.
            mWebView.setVisibility(!show ? VISIBLE : View.INVISIBLE);
        }

        if (mErrorPageView != null) {
            mErrorPageView.setVisibility(!show ? GONE : VISIBLE);
        }
    }

    @Override
    public void setFailingUrl(WebView view, String url) {
        mErrorPageView.setFailingUrl(view, url);
    }

    /**
     * Runs on the UI thread, also for a view never attached (the prefetched one); order matters:
     * statistics read the URL before the view is destroyed, and the window is removed before
     * destroy. A view that buildWindow never added to the window manager has no window to remove.
     */
    @Override
    public void closeH5(final int type) {
        // Once a close has run, mWebView is null, so later calls return here.
        if (mWebView == null) {
            return;
        }
        // type records which path closed the page: the shown callers pass 1 for the close button,
        // 2 for a tap outside, 3 for back with no history, and 4 for an outer close.
        YSDKThreadManager.getInstance().postDelayOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This report must run before onWebViewClose, so it still sees
                    // mIsWebviewLoadFinished and the push ids.
                    WebViewStatHelper.reportWebViewClose(getUrl(),
                            YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene, type,
                            mIsWebviewLoadFinished);
                    onWebViewClose();
                    mWebView.stopLoading();
                    // 清除历史浏览记录
                    mWebView.clearHistory();
                    // 清除静态的sConfigCallback，避免持有Context
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        try {
                            Field field;
                            // Walks each field's declared type from mWebViewCore to mBrowserFrame
                            // to the static sConfigCallback. A null receiver is valid for a static
                            // field, and a missing field is ignored.
                            field = WebView.class.getDeclaredField("mWebViewCore");
                            field = field.getType().getDeclaredField("mBrowserFrame");
                            field = field.getType().getDeclaredField("sConfigCallback");
                            field.setAccessible(true);
                            field.set(null, null);
                        } catch (NoSuchFieldException ignored) {
                        } catch (IllegalAccessException ignored) {
                        }
                    } else {
                        try {
                            Class<?> browserFrameCls = Class.forName("android.webkit" +
                                    ".BrowserFrame");

                            Field sConfigCallback =
                                    browserFrameCls.getDeclaredField("sConfigCallback");
                            if (sConfigCallback != null) {
                                sConfigCallback.setAccessible(true);
                                sConfigCallback.set(null, null);
                            }
                        } catch (NoSuchFieldException ignored) {
                        } catch (ClassNotFoundException ignored) {
                        } catch (IllegalAccessException ignored) {
                        }
                    }
                    // The presenter is told before the window is removed and the view destroyed.
                    mPresenter.onBrowserClose();
                    // Only an attached view is removed, so the prefetched view that was never
                    // added skips this step.
                    if (getParent() != null) {
                        mWindowManager.removeView(WebBrowserView.this);
                    }
                    mWebView.destroy();
                    // After this, getUrl returns an empty string and closeH5 returns early.
                    mWebView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    public void pageLoadStart(String url) {

        // The push and business ids are appended to the URL before it is reported, just as getUrl
        // does for the other reports.
        if (this.mExtraData != null) {
            String pushId = this.mExtraData.get("pushId");
            String businessId = this.mExtraData.get("businessId");
            url = WebViewStatHelper.appendPushID(url, pushId, businessId);
        }

        WebViewStatHelper.reportWebviewLoadStart(url,
                YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene, "3");
    }

    @Override
    public void pageLoadFinish(long loadTime) {
        // elapsedRealtime is monotonic, so the stay time measured in onWebViewClose does not
        // change if the wall clock is changed.
        webviewLoadFinishTime = SystemClock.elapsedRealtime();
        mIsWebviewLoadFinished = true;
        WebViewStatHelper.reportWebViewLoadTime(loadTime,
                getUrl(), YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene);
    }

    /**
     * Returns an empty string once the web view is destroyed; otherwise returns the original URL
     * with any push ids appended.
     */
    private String getUrl() {
        if (mWebView == null) {
            return "";
        }

        String url = mWebView.getOriginalUrl();

        if (mExtraData != null) {
            String pushId = this.mExtraData.get("pushId");
            String businessId = this.mExtraData.get("businessId");
            url = WebViewStatHelper.appendPushID(url, pushId, businessId);
        }

        return url;
    }

    @Override
    public void onClick(View v) {

        if (v == mCloseBtn) {
            // setAlpha needs API 11, so on API 10 and below the tap is consumed without closing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mCloseBtn.setAlpha(0.6f);
                closeH5(1);
            }
            return;
        }
        // Taps inside the container are absorbed, so they never reach the close logic below.
        if (v == mContainer) {
            return;
        }

        // What remains are taps on the root outside the container. These close the page by
        // default. Boolean.valueOf returns true only for "true" in any case, so a value such as
        // "false" or "no" keeps the page open.
        boolean isWebViewOuterClose = true;
        if (mExtraData != null && mExtraData.containsKey("webview_outer_close")) {
            isWebViewOuterClose = Boolean.valueOf(mExtraData.get("webview_outer_close"));
        }
        if (isWebViewOuterClose) {
            closeH5(2);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        // Only the key-down is handled: the page goes back in its history, or closes with type 3
        // when there is none. While a web view exists the event is consumed, so the host activity
        // does not also handle back.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent
                .ACTION_DOWN) {
            try {
                if (null != mWebView) {
                    // 后退网页
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        closeH5(3);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setExtraData(HashMap<String, String> extraData) {
        // The map is stored as given and read by pageLoadStart, getUrl and onClick, until
        // onWebViewClose clears it.
        mExtraData = extraData;
    }
}
