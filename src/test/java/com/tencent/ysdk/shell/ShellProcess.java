package com.tencent.ysdk.shell;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtalor.sdk.GameActivity;
import com.obtalor.sdk.Start;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shell starts once a process and keeps its singletons; each Robolectric test is a new app in the same JVM. This
 * forgets an earlier test's shell, so a launch starts it afresh with the test's own app and activity. The local
 * settings (ysdkconf.ini, the same for every test) are kept: an earlier test's threads may still read them.
 */
public final class ShellProcess {

    private static final String[][] SINGLETONS = {
            {"framework.YSDKSystem", "instance"}, {"module.ModuleManager", "instance"},
            {"framework.config.Config", "sCloudConfig"},
            {"framework.floatingwindow.FloatingWindowManager", "instance"},
            {"framework.web.browser.YSDKWebBrowserManager", "sInstanceMap"},
            {"framework.web.browser.extention.fullscreenpic.FullScreenPic", "instance"},
            {"module.user.UserApi", "instance"}, {"module.user.UserApi", "mInnerListener"},
            {"module.user.impl.qq.QQUserApi", "instance"}, {"module.user.impl.wx.WXUserApi", "instance"},
            {"module.user.impl.guest.GuestUserApi", "instance"}, {"module.pay.PayApi", "instance"},
            {"module.share.ShareApiImpl", "instance"}, {"module.share.impl.ShareJSBManager", "instance"},
            {"module.h5game.H5GameJSSDKManager", "instance"}, {"module.ad.ADManager", "instance"},
            {"module.icon.impl.IconManager", "instance"},
    };

    private ShellProcess() {
    }

    /** Forgets the shell of earlier tests, then launches the game (which starts the shell). */
    public static GameActivity launch() throws Exception {
        for (String[] s : SINGLETONS) {
            Field f = Class.forName("com.tencent.ysdk.shell." + s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                f.set(null, null);
            }
        }
        return Start.launch();
    }

    /** The WebView of the top window showing one, or null. */
    public static WebView webView() {
        for (int i = Start.roots().size() - 1; i >= 0; i--) {
            WebView web = find(Start.roots().get(i));
            if (web != null) return web;
        }
        return null;
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView web = find(((ViewGroup) v).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }

    /**
     * The page calls {@code jsb://...} as the WebView hands it to its client; returns the script the bridge sends back
     * (the page's last load), waiting for the bridge's worker thread.
     */
    public static String call(WebView web, String url) throws Exception {
        String before = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        for (int i = 0; i < 100 && String.valueOf(before).equals(shadowOf(web).getLastLoadedUrl()); i++) Start.settle(50);
        return shadowOf(web).getLastLoadedUrl();
    }
}
