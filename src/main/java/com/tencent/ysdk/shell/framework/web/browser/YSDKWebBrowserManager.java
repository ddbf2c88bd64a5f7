/*
 * Keeps at most one browser per webview type in a static map. A browser is created on the first
 * request for its type and only resized on later requests, and activity resume and pause are
 * passed on to every stored browser. The type constants are distinct powers of two. initPreLoadSW
 * schedules the prefetched browser only once, delaying its creation until the main thread is idle.
 * destroyByType and closeForOut both remove the entry, but only closeForOut also closes the view.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class YSDKWebBrowserManager {

    public static final String TAG = "YSDKWebBrowserManager";

    private static final String SW_URL = "https://static.example/sw-page/preload.html";


    public static final int FLOAT_MENU_WEBVIEW_TYPE = 1;

    public static final int LOAD_URL_WEBVIEW_TYPE = 2;

    public static final int POP_WINDOW_WEBVIEW_TYPE = 4;
    /**
     * push 推送业务专用
     */
    public static final int PUSH_MSG_WEBVIEW_TYPE = 8;

    /**
     * push 预拉取业务专用
     */
    public static final int PUSH_PRE_WEBVIEW_TYPE = 16;

    /**
     * The concurrent map lets onResume and onPause iterate while entries are removed. getInstance
     * is synchronized so that its check-then-put cannot create two browsers of one type.
     */
    private static ConcurrentHashMap<Integer, YSDKWebBrowser> sInstanceMap =
            new ConcurrentHashMap<>();

    /**
     * Set before the idle handler runs, so repeat calls return early even if the prefetch later
     * fails.
     */
    private static volatile boolean isPreloaded = false;

    private static YSDKWebBrowser swWebview;


    @Retention(RetentionPolicy.SOURCE)
    public @interface WebViewType {
    }

    /**
     * A reused instance gets only the new size; the context passed on later calls is ignored.
     */
    public synchronized static YSDKWebBrowser getInstance(@WebViewType int webviewType,
                                                          Context context, float width,
                                                          float height) {

        YSDKWebBrowser instance = sInstanceMap.get(webviewType);
        if (instance == null) {
            instance = new YSDKWebBrowser(context, width, height, webviewType);
            sInstanceMap.put(webviewType, instance);
        } else {
            instance.setSize(width, height);
        }
        return instance;
    }

    /**
     * Never creates an instance; returns null if none is stored for the type.
     */
    public static YSDKWebBrowser getInstance(int webviewType) {
        return sInstanceMap.get(webviewType);
    }

    /**
     * Only forgets the instance; its view stays open unless it is closed separately.
     */
    public static void destroyByType(int webviewType) {
        sInstanceMap.remove(webviewType);
    }

    public static boolean isHasWebView() {
        return sInstanceMap.size() > 0;
    }


    public synchronized static void initPreLoadSW() {

        if (isPreloaded) {
            return;
        }
        Log.d(TAG, "initPreLoadSW start");

        isPreloaded = true;

        // 在主线程空闲时再创建并加载预拉取页面
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    // Uses 1 by 1 percent with the prefetch type, so buildWindow never attaches
                    // this view.
                    swWebview = getInstance(PUSH_PRE_WEBVIEW_TYPE,
                            YSDKSystem.getInstance().getPluginContext(), 1, 1);
                    swWebview.loadURL(SW_URL);
                    Log.d(TAG, "initPreLoadSW executed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false removes the handler after a single run.
                return false;
            }
        };
        // Uses the calling thread's queue, so this must be called on a thread with a Looper,
        // normally the main thread.
        Looper.myQueue().addIdleHandler(idleHandler);
        Log.d(TAG, "initPreLoadSW end");
    }

    public static void onResume() {

        Set<Integer> keys = sInstanceMap.keySet();

        for (Integer key : keys) {
            // An entry can be removed during iteration, so get may return null, which the check
            // below skips.
            YSDKWebBrowser instance = sInstanceMap.get(key);
            if (instance != null) {
                instance.onResume();
            }
        }
    }

    public static void onPause() {

        Set<Integer> keys = sInstanceMap.keySet();

        for (Integer key : keys) {
            YSDKWebBrowser instance = sInstanceMap.get(key);
            if (instance != null) {
                instance.onPause();
            }
        }
    }


    //由外部关闭指定类型的浏览器
    public static boolean closeForOut(@WebViewType final int webViewType) {

        // Removing the entry first means a later getInstance for this type builds a fresh browser.
        YSDKWebBrowser webBrowser = sInstanceMap.remove(webViewType);
        if (webBrowser != null) {
            webBrowser.closeFromOuter();
            return true;
        }
        return false;
    }
}
