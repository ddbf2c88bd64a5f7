/*
 * Routes a link by its scheme. "tmast" links are started as an ACTION_VIEW activity; when no
 * activity can handle them, a toast is shown and a fixed web page opens instead. Links whose
 * scheme contains "http" open in a browser taken from YSDKWebBrowserManager. Its size comes from
 * orientation-specific query parameters in the link, or from the startUpValue map when either of
 * those is zero. The commonJump overloads pass null for each argument they lack, down to the
 * six-argument version, and every path catches and prints exceptions, so callers never see a
 * failure.
 */
package com.tencent.ysdk.shell.framework.web.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 路由 控制类
 */
public class IntentRouter {

    /**
     * queryIntentActivities is checked before starting the activity because startActivity throws
     * when nothing resolves the intent. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * it.
     */
    public static void tmastJump(Context context, String link) {
        Uri uri = Uri.parse(link);
        // 尝试自动拉起应用宝App
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
            boolean safe = infos.size() > 0;
            if (safe) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请下载应用宝后重试", Toast.LENGTH_LONG).show();
                // 跳到应用宝下载页
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=1101070898"));
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, including a failed start of the fallback page.
            ex.printStackTrace();
        }
    }

    /**
     * 适合所有跳转
     *
     * @param context 上下文
     * @param url     跳转URL
     * @param type    浏览器类型
     */
    public static void commonJump(Context context, String url, int type) {
        commonJump(context, url, null, type);
    }

    /**
     * 适合传递cookie参数场景
     *
     * @param context   上下文
     * @param url       跳转URL
     * @param extraInfo 额外的Cookie
     * @param type      浏览器类型
     */
    public static void commonJump(Context context, String url, HashMap<String, String> extraInfo, int type) {
        commonJump(context, url, extraInfo, type, null);
    }

    /**
     * 适合所有跳转
     *
     * @param context      上下文
     * @param url          跳转URL
     * @param extraInfo    额外的Cookie
     * @param type         浏览器类型
     * @param startUpValue 额外数据
     */
    public static void commonJump(Context context, String url, HashMap<String, String> extraInfo, int type,
                                  HashMap<String, String> startUpValue) {
        commonJump(context, url, extraInfo, type, startUpValue, null);
    }

    /**
     * Schemes are matched case-sensitively: only the exact "tmast", or any scheme containing
     * "http" such as "https". Any other scheme does nothing. A link without a scheme gives a null
     * scheme, so equals throws and the catch below absorbs it, leaving nothing opened.
     */
    public static void commonJump(Context context, String url, HashMap<String, String> extraInfo, int type,
                                  HashMap<String, String> startUpValue, YSDKWebBrowser.OnBrowserStateChangeListener onBrowserStateChangeListener) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.equals("tmast")) {
                tmastJump(context, url);
                // tmast://
            } else if (scheme.contains("http")) {
                // http://
                int[] wh = getWidthAndHeightFromUri(context, uri);
                // The fallback replaces both values. For example, a link giving width 720 but no
                // height yields {720, 0}, and then both dimensions come from startUpValue, so the
                // 720 is lost.
                if (wh[0] == 0 || wh[1] == 0) {
                    wh = getWidthAndHeightFromExtraData(context, startUpValue);
                }

                // The browser is built on the plugin context from YSDKSystem. The caller's context
                // is only used above, to read the orientation.
                YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(type, YSDKSystem.getInstance().getPluginContext(), wh[0], wh[1]);
                browser.loadURL(url, extraInfo, startUpValue);

                // The listener is registered after loadURL has been called.
                if (onBrowserStateChangeListener != null) {
                    browser.regOnBrowserStateChangeListener(onBrowserStateChangeListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns {width, height}, with 0 for a missing parameter. Any orientation other than
     * portrait, including undefined, reads the landscape_* keys. A non-numeric value throws inside
     * the try, keeping what was parsed before it: in portrait,
     * "portrait_width=600&portrait_height=abc" gives {600, 0}.
     */
    private static int[] getWidthAndHeightFromUri(Context context, Uri uri) {

        int width = 0;
        int height = 0;
        String sWidth;
        String sHeight;

        try {
            Configuration configuration = context.getResources().getConfiguration();
            // 根据屏幕方向 获取显示区域的 宽度和高度
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                sWidth = uri.getQueryParameter("portrait_width");
                sHeight = uri.getQueryParameter("portrait_height");
            } else {
                sWidth = uri.getQueryParameter("landscape_width");
                sHeight = uri.getQueryParameter("landscape_height");
            }

            if (!TextUtils.isEmpty(sWidth)) {
                width = Integer.parseInt(sWidth);
            }
            if (!TextUtils.isEmpty(sHeight)) {
                height = Integer.parseInt(sHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new int[]{width, height};
    }

    /**
     * A pair of webview_* keys is used only when both keys for the current orientation are
     * present; otherwise the result is {0, 0}, and the same holds for a null map. There is no try
     * here, so a non-numeric value throws NumberFormatException up to commonJump's catch, and the
     * browser is then not opened.
     */
    private static int[] getWidthAndHeightFromExtraData(Context context, HashMap<String, String> startUpValue) {
        int width = 0;
        int height = 0;
        String sWidth = "";
        String sHeight = "";

        if (null != startUpValue) {
            int orientation = DeviceUtils.getOrientation(context);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                if (startUpValue.containsKey("webview_portrait_width") && startUpValue.containsKey("webview_portrait_height")) {
                    sWidth = startUpValue.get("webview_portrait_width");
                    sHeight = startUpValue.get("webview_portrait_height");
                }
            } else {
                //横屏
                if (startUpValue.containsKey("webview_landscape_width") && startUpValue.containsKey("webview_landscape_height")) {
                    sWidth = startUpValue.get("webview_landscape_width");
                    sHeight = startUpValue.get("webview_landscape_height");
                }
            }

            if (!TextUtils.isEmpty(sWidth)) {
                width = Integer.parseInt(sWidth);
            }
            if (!TextUtils.isEmpty(sHeight)) {
                height = Integer.parseInt(sHeight);
            }
        }
        return new int[]{width, height};
    }

}
