package com.tencent.ysdk.shell.module.h5game;

import android.webkit.WebView;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.framework.web.WebPages;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** An H5 game page's JS SDK calls (login, user info, pay, logout) answered to the page. */
@RunWith(RobolectricTestRunner.class)
public class H5GameJSSDKManagerTest {

    private WebView page;

    @Before
    public void setUp() throws Exception {
        // LOAD_URL_WEBVIEW_TYPE sends the url to the in-app web view. After a short settle,
        // WebPages.webView() returns the page the calls go to.
        IntentRouter.commonJump(Start.launch(), "https://h5game.example/play", YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE);
        Start.settle(100);
        page = WebPages.webView();
    }

    /** The data the page's callback got for {@code method}. */
    private JSONObject call(String url) throws Exception {
        String script = WebPages.call(page, url);
        // Cuts the argument out of the returned script. It starts 10 characters after the index of
        // "window.cb(", which is that prefix's length, and ends before the last ");}".
        JSONObject answer = new JSONObject(script.substring(script.indexOf("window.cb(") + 10, script.lastIndexOf(");}")));
        assertEquals(url, url.substring(6, url.indexOf('/', 6)), answer.getString("method"));
        return new JSONObject(answer.getString("data"));
    }

    @Test
    public void pageLogsInWithQQQueriesPaysAndLogsOut() throws Exception {
        Start.realName("19900101");
        JSONObject login = call("jsb://requestQQLogin/1/cb");
        assertEquals(0, login.getInt("flag"));
        assertEquals(1, login.getInt("platform"));
        String openId = login.getString("open_id");
        assertFalse(openId.isEmpty());
        assertFalse(login.getString("access_token").isEmpty());

        JSONObject user = call("jsb://requestUserInfo/2/cb");
        assertEquals(0, user.getInt("flag"));
        assertEquals(openId, user.getString("openid"));
        assertFalse(user.getString("nick_name").isEmpty());

        // A charge call returns the ysdkExt info with a non-zero pay_state, and the item purchase
        // below is also expected to return a non-zero state.
        JSONObject charge = call("jsb://requestCharge/3/cb?zoneid=1&save_value=60");
        assertEquals("ysdkExt", charge.getString("pay_ysdk_ext_info"));
        assertNotEquals(0, charge.getInt("pay_state"));
        JSONObject buy = call("jsb://requestBuyItem/4/cb?itemid=7&item_name=gem&item_desc=d&item_price=10&item_num=1&midas_appkey=k&zoneid=1");
        assertNotEquals(0, buy.getInt("pay_state"));

        JSONObject logout = call("jsb://requestLogout/5/cb");
        // Logout answers with flag 3100, and the auto-login that follows gets a non-zero flag.
        assertEquals(3100, logout.getInt("flag"));
        JSONObject auto = call("jsb://requestAutoLogin/6/cb");
        assertNotEquals(0, auto.getInt("flag"));
    }
}
