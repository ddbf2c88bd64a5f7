/*
 * Turns bridge URLs sent by a web page into calls on this object's public methods, and sends
 * replies back through JsBridge. invoke hands each URL to YSDKThreadManager. The host names the
 * handler, the first two path segments give the sequence id and the callback name, and the query
 * carries the arguments. A callBatch host expands a JSON array into one rebuilt URL per call.
 * Every handler has the signature (Uri, int, String, String), is found by reflection, and answers
 * with mJsBridge.response or responseFail. Handlers that touch views, toasts or the clipboard move
 * to the UI thread first, and shake detection keeps a single SensorManagerHelper until it is
 * disabled.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.SensorManagerHelper;
import com.tencent.ysdk.shell.framework.web.YYBVersionHelper;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeProxy {
    /**
     * Name of the page-side function that receives onResume and onPause events; these pushes carry
     * seqid 0 and no method name.
     */
    private static final String ACTIVITY_STATE_CHANGE_CALLBACK = "activityStateCallback";
    /**
     * Page-side function called on each detected shake while shake detection is enabled.
     */
    private static final String ON_SHAKE_CALLBACK = "onShakeCallback";
    protected WebView mWebView;
    protected Context mContext;
    /**
     * Selects which browser instance closeWebView and hideH5CloseBtn act on, through
     * YSDKWebBrowserManager.
     */
    protected int mType;
    public JsBridge mJsBridge;
    /**
     * Created on the first enable and set back to null on disable, so at most one helper listens
     * at a time.
     */
    private SensorManagerHelper sensorManagerHelper;

    /**
     * Uses YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE as the browser type; the three-argument
     * constructor lets callers pick another.
     */
    public BaseJsBridgeProxy(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;
        // One JsBridge per proxy, bound to the same web view and context, carries every reply and
        // pushed event below.
        mJsBridge = new JsBridge(mWebView, mContext);
        mType = YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE;
    }

    public BaseJsBridgeProxy(WebView webView, Context context, int type) {
        mWebView = webView;
        mContext = context;
        mJsBridge = new JsBridge(mWebView, mContext);
        mType = type;
    }

    /**
     * Dispatch runs through YSDKThreadManager.start, so handlers may run off the UI thread; that
     * is why several of them check the main Looper before touching views.
     */
    public void invoke(final String url) {
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                invokeAsync(url);
            }
        });
    }

    private void invokeAsync(String url) {
        Uri uri = Uri.parse(url);
        String hostAsMethodName = uri.getHost();
        if (TextUtils.isEmpty(hostAsMethodName)) {
            return;
        }
        List<String> paths = uri.getPathSegments();
        int seqid = 0;
        String callbackName = null;
        if (paths != null && paths.size() > 0) {
            try {
                // A non-numeric first segment leaves seqid at 0, and the call still goes ahead.
                seqid = Integer.parseInt(paths.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (paths.size() > 1) {
                callbackName = paths.get(1);
            }
        }
        // Errors that escape a batch are only logged, so no callback gets a failure reply when the
        // batch itself is malformed.
        if (hostAsMethodName.equals("callBatch")) {
            try {
                invokeBatch(uri);
            } catch (Exception ex) {
                Logger.d(ex.toString());
                ex.printStackTrace();
            }
        } else {
            // Any other host is treated as the name of a single handler.
            callMethod(uri, hostAsMethodName, seqid, callbackName);
        }
    }

    /**
     * The param query value must be a JSON array of objects with "method" and "seqid", plus an
     * optional "callback" and "args". A missing required key throws and ends the loop, but the
     * entries before it have already been dispatched.
     */
    private void invokeBatch(Uri uri) throws JSONException {
        String param = uri.getQueryParameter("param");
        JSONArray jsonArray = new JSONArray(param);
        int length = jsonArray.length();
        for(int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String method = jsonObject.getString("method");
            int seqidOfCall = jsonObject.getInt("seqid");
            String callback = null;
            if (jsonObject.has("callback")) {
                callback = jsonObject.optString("callback");
            }
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("jsb://");
            uriBuilder.append(method);
            uriBuilder.append("/");
            uriBuilder.append(seqidOfCall);
            uriBuilder.append("/");
            uriBuilder.append(YSDKTextUtils.ckIsEmpty(callback) ? "": callback);
            uriBuilder.append("?");
            if (jsonObject.has("args")) {
                JSONObject args = jsonObject.getJSONObject("args");
                if (args != null) {
                    Iterator<String> iterator = args.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Decoding before encoding keeps values that are already encoded from
                        // being encoded twice: "a%20b" becomes "a b" and then "a%20b" again. Each
                        // pair ends with "&", and the trailing one does not affect lookup of a
                        // parameter by name.
                        String value = Uri.decode(args.getString(key));
                        uriBuilder.append(key);
                        uriBuilder.append("=");
                        uriBuilder.append(Uri.encode(value));
                        uriBuilder.append("&");
                    }
                }
            }
            Uri uriForCall = Uri.parse(uriBuilder.toString());
            // A failure in a single call is caught inside callMethod, so one bad handler does not
            // stop the rest of the batch.
            callMethod(uriForCall, method, seqidOfCall, callback);
        }
    }

    /**
     * By name, this can reach any public method of the runtime class, subclass methods included,
     * whose parameters are (Uri, int, String, String). Failure codes are -2 for an empty name and
     * -3 when lookup or the call itself throws; no reply is sent when there is no callback name.
     */
    private void callMethod(Uri uri, String hostAsMethodName, int seqid, String callbackName) {
        try {
            if (!YSDKTextUtils.ckIsEmpty(hostAsMethodName)) {
                // getMethod finds only public methods, so the private helpers below cannot be
                // named from a URL.
                Method method = getClass().getMethod(hostAsMethodName, new Class[]{Uri.class, int.class, String.class, String.class});
                // The method name is passed as the third argument so that handlers can echo it in
                // their reply.
                method.invoke(this, new Object[]{uri, seqid, hostAsMethodName, callbackName});
            } else {
                if (!YSDKTextUtils.ckIsEmpty(callbackName))
                    mJsBridge.responseFail(callbackName, seqid, hostAsMethodName, -2);
            }
        } catch (Exception ex) {
            Logger.e("JSBridge method has error");
            Logger.d(ex.toString());
            if (!YSDKTextUtils.ckIsEmpty(callbackName))
                mJsBridge.responseFail(callbackName, seqid, hostAsMethodName, -3);
        }
    }

    /**
     * Closes the browser registered for mType; this handler sends no reply.
     */
    public void closeWebView(Uri uri, int seqid, String method, String callback) {
        YSDKWebBrowserManager.closeForOut(mType);
    }

    public void hideH5CloseBtn(Uri uri, int seqid, String method, String callback) {
        YSDKWebBrowser webBrowser = YSDKWebBrowserManager.getInstance(mType);
        if (webBrowser != null) {
            webBrowser.hideCloseButton();
        }
    }

    /**
     * 用户登出
     */
    public void userLogout(Uri uri, int seqid, String method, String callback) {
        Logger.d("YSDK_LOGIN_ANTI_ADDICTION", "logout");
        // The logout work is posted to the UI thread because this handler may run on a dispatch
        // thread.
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                StatHelper.reportEventData("YSDK_User_Logout", 0, "user logout", null,
                        System.currentTimeMillis(), true, StatConstants.EventType.Click, "");
                YSDKApi.logout();

                // After logout has been called, listeners get a built result carrying these fixed
                // login type, ret, flag and message values.
                UserLoginRet ret = new UserLoginRet();
                ret.setLoginType(3);
                ret.ret = 1;
                ret.flag = 3105;
                ret.msg = "user logout";
                UserApi.getInstance().notifyLoginAsync(ret);
            }
        });
    }

    /**
     * 用户使用游客身份登录
     */
    public void visitorLogin(Uri uri, int seqid, String method, String callback) {
        AntiAddictionApi.getInstance().visitorLogin();
    }

    /**
     * 用户进行实名注册
     */
    public void registerRealName(Uri uri, int seqid, String method, String callback) {
        AntiAddictionApi.getInstance().registerRealName();
    }

    /**
     * 返回上一页，控制页面刷新或者重载等功能。
     * type: 0 刷新，1 后退，2 前进
     */
    public void pageControl(Uri uri, int seqid, String method, String function) {
        // A missing or non-numeric type falls back to reload, and any number other than 1 or 2
        // also reloads.
        int type = PAGE_CONTROL_RELOAD;
        try {
            String typeStr = uri.getQueryParameter("type");
            type = Integer.parseInt(typeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final WebView webView = this.mWebView;
        if (webView != null) {
            final int finalType = type;
            // WebView methods must run on the UI thread; this bridge method runs on a worker.
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (finalType == PAGE_CONTROL_GO_BACK) {
                        webView.goBack();
                    } else if (finalType == PAGE_CONTROL_GO_FORWARD) {
                        webView.goForward();
                    } else {
                        webView.reload();
                    }
                }
            });
        }
        // The reply is sent at once, before the posted navigation runs, so it confirms the request
        // and not its outcome.
        mJsBridge.response(function, seqid, method, "");
    }

    /**
     * 控制页面错误页面显示
     * flag: 0 不显示，1 显示
     */
    public void showErrorPage(final Uri uri, final int seqid, final String method,
                              final String callbackFun) {
        // Runs inline when already on the main thread and posts otherwise; the error-page handler
        // sends no reply either way.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showErrorPageUiThread(uri, seqid, method, callbackFun);
                }
            });
        } else {
            showErrorPageUiThread(uri, seqid, method, callbackFun);
        }
    }

    private void showErrorPageUiThread(Uri uri, int seqid, String method, String callbackFun) {
        // A missing flag or an unparsable one leaves 0, which hides the error page; values other
        // than 0 and 1 change nothing.
        int flag = 0;
        try {
            String flagStr = uri.getQueryParameter("flag");
            if (!YSDKTextUtils.ckIsEmpty(flagStr)) {
                flag = Integer.parseInt(flagStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (flag == 0) {
            IconManager.getInstance().showErrorPage(false);
        } else if (flag == 1) {
            IconManager.getInstance().showErrorPage(true);
        }
    }

    /**
     * Toast 弹框
     * duration 显示时长: 0 Toast.LENGTH_SHORT  , 1 Toast. LENGTH_LONG
     */
    public void toast(Uri uri, int seqid, String method, String callbackFun) {
        // Only 1 selects Toast.LENGTH_LONG; 0, any other number or a bad value give LENGTH_SHORT.
        int duration = 0;
        try {
            String durationStr = uri.getQueryParameter("duration");
            if (!YSDKTextUtils.ckIsEmpty(durationStr)) {
                duration = Integer.parseInt(durationStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Both values are read before the thread switch, so the posted Runnable captures only
        // final locals.
        final String text = uri.getQueryParameter("text");
        final int finalDuration = duration;

        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is shown on YSDKSystem's activity, not on mContext.
                    Toast.makeText(YSDKSystem.getInstance().getActivity(), text, finalDuration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(YSDKSystem.getInstance().getActivity(), text, finalDuration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将字符串内容拷贝到剪切板
     */
    public void setClipboard(final Uri uri, final int seqid, final String method,
                             final String callbackFun) {
        // Same thread check as showErrorPage, because clipboard access is done on the UI thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    setClipboardUiThread(uri, seqid, method, callbackFun);
                }
            });
        } else {
            setClipboardUiThread(uri, seqid, method, callbackFun);
        }
    }

    private void setClipboardUiThread(final Uri uri, final int seqid, final String method,
                                      final String callbackFun) {
        String strContent = uri.getQueryParameter("content");
        // API level 11 and above uses android.content.ClipboardManager with ClipData; older levels
        // fall back to android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT > 10) {
            // 获取剪切板管理器
            ClipboardManager clipboardManager = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                if (YSDKTextUtils.ckIsEmpty(strContent)) {
                    // 文字为空，则清空剪切板
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                } else {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, strContent));
                }
                // Success replies with an empty string; a missing clipboard service gives code -2.
                mJsBridge.response(callbackFun, seqid, method, "");
            } else {
                mJsBridge.responseFail(callbackFun, seqid, method, -2);
            }
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                if (YSDKTextUtils.ckIsEmpty(strContent)) {
                    clipboardManager.setText("");
                } else {
                    clipboardManager.setText(strContent);
                }
                mJsBridge.response(callbackFun, seqid, method, "");
            } else {
                mJsBridge.responseFail(callbackFun, seqid, method, -2);
            }
        }
    }

    /**
     * 获取用户剪切板中内容
     */
    public void getClipboard(final Uri uri, final int seqid, final String method,
                             final String callbackFun) {
        // Same thread check as setClipboard before reading the clipboard.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    getClipboardUiThread(uri, seqid, method, callbackFun);
                }
            });
        } else {
            getClipboardUiThread(uri, seqid, method, callbackFun);
        }
    }

    private void getClipboardUiThread(final Uri uri, final int seqid, final String method,
                                      final String callbackFun) {
        // Stays empty when there is no clip or the first item has no text, so the page then gets
        // {"content":""}.
        String strContent = "";
        if (Build.VERSION.SDK_INT > 10) {
            ClipboardManager clipboardManager = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                if (clipboardManager.hasPrimaryClip()) {
                    // 剪切板内容可能不是文本
                    CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    if (clipText != null) {
                        strContent = clipText.toString();
                    }
                }
            } else {
                mJsBridge.responseFail(callbackFun, seqid, method, -2);
                return;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("content", strContent);
            } catch (Exception e) {
                e.printStackTrace();
                mJsBridge.responseFail(callbackFun, seqid, method, -3);
            }
            // The reply data is JSON text, for example {"content":"hello"}.
            mJsBridge.response(callbackFun, seqid, method, result.toString());
        } else {
            // The pre-API-11 path mirrors the branch above, using hasText and getText.
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                if (clipboardManager != null) {
                    if (clipboardManager.hasText() && null != clipboardManager.getText()) {
                        strContent = clipboardManager.getText()
                                .toString();
                    }
                } else {
                    mJsBridge.responseFail(callbackFun, seqid, method, -2);
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("content", strContent);
                } catch (Exception e) {
                    e.printStackTrace();
                    mJsBridge.responseFail(callbackFun, seqid, method, -3);
                }
                mJsBridge.response(callbackFun, seqid, method, result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushed to the page without a request, using seqid 0 and no method name. The data "onResume"
     * plus a map with state "1" tells it apart from onPause, which sends no map.
     */
    public void onResume() {
        HashMap<String, String> map = new HashMap<>();
        map.put("state", "1");
        mJsBridge.response(ACTIVITY_STATE_CHANGE_CALLBACK, 0, null, "onResume", map);
    }

    public void onPause() {
        mJsBridge.response(ACTIVITY_STATE_CHANGE_CALLBACK, 0, null, "onPause");
    }

    /**
     * Stops the shake sensor so that it does not keep listening once the web view is closed.
     */
    public void onWebViewClose() {
        setShakeState(false);
    }

    /**
     * 查询当前的平台是否安装了MyAPP
     */
    public void isMyAPPInstalled(Uri uri, int seqid, String method, String callbackFun) {
        // Replies with STATUS_OK ("1") or STATUS_NO ("0") as a string.
        boolean isMyAPPInstalled = YSDKSystem.getInstance().isPlatformInstalled(ePlatform.MyApp);
        mJsBridge.response(callbackFun, seqid, method,
                isMyAPPInstalled ? STATUS_OK : STATUS_NO);
    }

    /**
     * Replies with the channel id string exactly as YSDKSystem returns it.
     */
    public void getChannel(Uri uri, int seqid, String method, String callbackFun) {
        String channel = YSDKSystem.getInstance().getChannelId();
        mJsBridge.response(callbackFun, seqid, method, channel);
    }

    /**
     * 获取 YSDK版本号
     */
    public void getYSDKVersion(Uri uri, int seqid, String method, String callbackFun) {
        mJsBridge.response(callbackFun, seqid, method, YSDKSystem.getInstance().getVersion());
    }

    /**
     * 获取游戏横竖屏信息
     */
    public void getGameScreenDir(Uri uri, int seqid, String method, String callbackFun) {
        // Sends the numeric value of the screen direction as text.
        mJsBridge.response(callbackFun, seqid, method,
                String.valueOf(YSDKSystem.getInstance().getGameScreenDir().val()));
    }

    /**
     * 获取应用宝版本号
     */
    public void getYYBLiteVersion(Uri uri, int seqid, String method, String callbackFun) {
        // Replies with whatever version string YYBVersionHelper returns.
        mJsBridge.response(callbackFun, seqid, method, YYBVersionHelper.getYYBListVersion());
    }

    /**
     * Only the exact string "true" enables detection; "TRUE", "1" or a missing value all disable
     * it and stop any running sensor. The reply echoes the resulting state as "true" or "false".
     */
    public void setShake(Uri uri, int seqid, String method, String callbackFun) {
        boolean isShakeEnable = false;
        try {
            String strEnable = uri.getQueryParameter("enable");
            if (!TextUtils.isEmpty(strEnable)) {
                isShakeEnable = "true".equals(strEnable);
            }
            setShakeState(isShakeEnable);
            mJsBridge.response(callbackFun, seqid, method, String.valueOf(isShakeEnable));
        } catch (Exception e) {
            e.printStackTrace();
            mJsBridge.responseFail(callbackFun, seqid, method, -3);
        }
    }

    /**
     * Enabling twice keeps the existing helper; disabling stops and drops it, so the next enable
     * builds a new one.
     */
    private void setShakeState(boolean isShakeEnable) {
        if (isShakeEnable) {
            if (sensorManagerHelper == null) {
                sensorManagerHelper = new SensorManagerHelper(mContext);
                sensorManagerHelper.start();
                sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                    @Override
                    public void onShake() {
                        mJsBridge.response(ON_SHAKE_CALLBACK, 0, null, "onShake");
                    }
                });
            }
        } else {
            if (sensorManagerHelper != null) {
                sensorManagerHelper.stop();
                sensorManagerHelper = null;
            }
        }
    }


    /**
     * Values of the "type" query parameter read by pageControl.
     */
    public static final int PAGE_CONTROL_RELOAD = 0;
    public static final int PAGE_CONTROL_GO_BACK = 1;
    public static final int PAGE_CONTROL_GO_FORWARD = 2;

    /**
     * String replies for yes/no queries such as isMyAPPInstalled.
     */
    public static final String STATUS_OK = "1";
    public static final String STATUS_NO = "0";
}
