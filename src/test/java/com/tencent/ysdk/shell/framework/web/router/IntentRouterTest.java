/*
 * Checks IntentRouter.commonJump from a freshly launched game Activity. http(s) URLs open a
 * WebBrowserView window on top whose WebView loads the URL. The tests close it with the × button,
 * a tap on the window, the back key, or a page's closeWebView call. The error test calls the
 * client's onReceivedError directly and checks the error page and its refresh. tmast URLs are
 * checked through the Intents Robolectric records as started, first with no app able to handle
 * them and then with one registered.
 */
package com.tencent.ysdk.shell.framework.web.router;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obtalor.sdk.GameActivity;
import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebPages;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** IntentRouter.commonJump: http(s) links open the shell's web window, tmast links the app store. */
@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {

    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
    }

    /**
     * open asserts that the top window is the web window and that its WebView loaded exactly the
     * given URL. It then returns that window so a test can later check it is gone from
     * Start.roots().
     */
    private View open(String url) throws Exception {
        IntentRouter.commonJump(activity, url, 2);
        Start.settle(100);
        assertEquals("WebBrowserView", Start.top().getClass().getSimpleName());
        assertEquals(url, shadowOf(WebPages.webView()).getLastLoadedUrl());
        return Start.top();
    }

    @Test
    public void httpLinkOpensTheWebWindowClosedByItsButton() throws Exception {
        View window = open("https://page.example/event?id=7");
        assertTrue(Start.click("×"));
        Start.settle(100);
        assertFalse(Start.roots().contains(window));
    }

    @Test
    public void tapOutsideOrBackWithoutHistoryCloses() throws Exception {
        View window = open("https://page.example/a");
        // performClick on the window's root view stands for a tap outside the page.
        window.performClick();
        Start.settle(100);
        assertFalse(Start.roots().contains(window));

        window = open("https://page.example/b");
        // A freshly opened window has no history to go back in, so back closes it instead of
        // navigating.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.settle(100);
        assertFalse(Start.roots().contains(window));
    }

    @Test
    public void thePrefetchedPageClosingItselfIsDestroyed() throws Exception {
        YSDKWebBrowser pre = YSDKWebBrowserManager.getInstance(YSDKWebBrowserManager.PUSH_PRE_WEBVIEW_TYPE,
                YSDKSystem.getInstance().getPluginContext(), 1, 1);
        pre.loadURL("https://static.example/sw-page/preload.html");
        WebView web = pre.getView().findViewById(Res.id("com_tencent_ysdk_icon_webView"));
        // This browser was not opened through commonJump, so its WebView is found by resource id.
        // The page's closeWebView call is handed straight to its client.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsb://closeWebView/1/cb");
        Start.settle(300);
        // For the prefetched page, closeWebView ends in destroy being called on its WebView.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void loadErrorShowsTheErrorPageWhoseRefreshReloads() throws Exception {
        open("https://page.example/down");
        WebView web = WebPages.webView();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the same URL the window loaded. The
        // client then hides the WebView and shows the error text.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://page.example/down");
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertNotNull(Start.find("页面加载失败"));
        // Refresh reloads once and reverses the error state: the WebView is visible again and the
        // error text is gone.
        assertTrue(Start.click("刷新"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNull(Start.find("页面加载失败"));
    }

    @Test
    public void tmastLinkOpensItsAppElseTheDownloadPage() throws Exception {
        // No activity resolves the tmast Intent yet, so the router falls back to a toast plus an
        // ACTION_VIEW Intent for the http page.
        IntentRouter.commonJump(activity, "tmast://appdetails?pname=com.example", 2);
        assertEquals("请下载应用宝后重试", ShadowToast.getTextOfLatestToast());
        Intent fallback = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("http://app.qq.com/#id=detail&appid=1101070898", fallback.getDataString());

        // Registering resolve info for this exact Intent makes the tmast URL resolvable for the
        // second jump.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("tmast://appdetails?pname=com.example"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.android.qqdownloader";
        info.activityInfo.name = "com.tencent.assistant.activity.SplashActivity";
        shadowOf(getApplication().getPackageManager()).addResolveInfoForIntent(store, info);
        IntentRouter.commonJump(activity, "tmast://appdetails?pname=com.example", 2);
        // The first started Intent was already taken at the earlier getNextStartedActivity, so
        // this one is the second jump's, carrying the tmast URL as its data.
        assertEquals("tmast://appdetails?pname=com.example", shadowOf(getApplication()).getNextStartedActivity().getDataString());
    }
}
