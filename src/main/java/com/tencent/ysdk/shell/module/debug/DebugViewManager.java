/*
 * Debug helper singleton that owns a floating icon view and a config view, both built with the
 * plugin context. It writes or removes an HTTP domain override in shared preferences and reports
 * the domain the system currently uses. It also builds a text summary of the app ids, QImei, login
 * fields and anti-addiction play time, and copies text to the clipboard. showDebugIconView records
 * the activity's window manager and shows the icon three seconds later on the UI thread.
 * getWindowManager falls back to the current activity's window manager when none was recorded.
 */
package com.tencent.ysdk.shell.module.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.debug.view.DebugConfigView;
import com.tencent.ysdk.shell.module.debug.view.DebugIconView;
import com.tencent.ysdk.shell.module.user.UserApi;

public class DebugViewManager {

    private static DebugViewManager mInstance;

    private DebugIconView mDebugIconView;
    private DebugConfigView mDebugConfigView;

    /**
     * Static and shared by every caller of getWindowManager; it holds the window manager of the
     * last activity passed to showDebugIconView.
     */
    private static WindowManager mWindowManager;

    /**
     * Both views are created on the first getInstance call, with the plugin context rather than an
     * activity.
     */
    private DebugViewManager(Context context) {
        mDebugIconView = new DebugIconView(context);
        mDebugConfigView = new DebugConfigView(context);
    }

    public static DebugViewManager getInstance() {
        if (mInstance == null) {
            synchronized (DebugViewManager.class) {
                if (mInstance == null) {
                    mInstance = new DebugViewManager(YSDKSystem.getInstance().getPluginContext());
                }
            }
        }

        return mInstance;
    }

    public void switchToFormalDomain() {
        AppSharePreferenceMgr.put("key_debug_http_domain", "https://ysdk.qq.com");
    }

    public void switchToTestDomain() {
        AppSharePreferenceMgr.put("key_debug_http_domain", "https://ysdktest.qq.com");
    }

    /**
     * Removing the key, rather than writing a value, drops an override set by either switch
     * method.
     */
    public void clearConfig() {
        AppSharePreferenceMgr.remove("key_debug_http_domain");
    }

    public void showDebugIconView(final Activity activity) {
        // Set immediately, so getWindowManager already returns it while the icon is still waiting
        // out the 3000 ms delay on the UI thread.
        mWindowManager = (WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE);
        // 延后展示调试图标
        YSDKThreadManager.getInstance().postDelayOnUIThread(new Runnable() {
            @Override
            public void run() {
                mDebugIconView.showDebugIconView();
            }
        }, 3000);
    }

    public void showDebugConfigView() {
        mDebugConfigView.showDebugConfigView();
    }

    public void closeDebugIconView() {
        mDebugIconView.closeDebugIconView();
    }

    public WindowManager getWindowManager() {
        // Fallback for when showDebugIconView has not run; it needs YSDKSystem to have a current
        // activity.
        if (mWindowManager == null) {
            mWindowManager =
                    (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(android.content.Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public String getDomain() {
        return YSDKSystem.getInstance().getDomain();
    }

    public String getDebugInfo() {
        // One login record read supplies openid, pf and pf key; per its label, the play time
        // refreshes every five minutes.
        UserLoginRet ret = getLoginRecord();
        return "pkgName: "
                + YSDKSystem.getInstance().getAppPkgName()
                + "\nappid: "
                + YSDKSystem.getInstance().getQQAppId()
                + "\nwx_appkey: "
                + YSDKSystem.getInstance().getWXAppId()
                + "\nqimei: "
                + YSDKApi.getQImei()
                + "\nopenid: "
                + ret.open_id
                + "\npf: "
                + ret.pf
                + "\npfkey: "
                + ret.pf_key
                + "\n防沉迷时长(秒，每5分钟刷新一次)："
                + AntiAddictionApi.getInstance().getGameDuration();
    }

    UserLoginRet getLoginRecord() {
        return UserApi.getInstance().getLoginRecord();
    }

    public void setClipBoard(String text) {
        // Uses the current activity's clipboard service and replaces the primary clip with a
        // single plain-text item.
        ClipboardManager cm =
                (ClipboardManager) YSDKSystem.getInstance().getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label", text));
    }
}
