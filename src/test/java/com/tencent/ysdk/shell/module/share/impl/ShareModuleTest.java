package com.tencent.ysdk.shell.module.share.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.web.WebPages;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ShellEndpoints;
import standin.StandInServer;

import static org.junit.Assert.*;

/** The game's shares: the panel, the picture upload, the QQ and WeChat clients, the forum page; results to its ShareCallBack. */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    /**
     * Callbacks can be added while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Bitmap picture;

    @Before
    public void setUp() throws Exception {
        // The map is static, and the last test turns the share switch off; cleared before launch,
        // that setting cannot close the module for the other tests.
        ShellEndpoints.CLOUD_CONF.clear();
        Start.launch();
        ShareApiImpl.getInstance().regShareCallBack(new ShareCallBack() {
            public void onSuccess(ShareRet r) { results.add("ok " + r.shareType + " " + r.extInfo); }
            public void onError(ShareRet r) { results.add("error " + r.shareType + " " + r.retCode); }
            public void onCancel(ShareRet r) { results.add("cancel " + r.shareType); }
        });
        picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
    }

    private void waitForResults(int n) throws InterruptedException {
        // At most 100 waits of 50 ms, about 5 s; it returns quietly when fewer results came, and
        // the get that follows then fails with an index error.
        for (int i = 0; i < 100 && results.size() < n; i++) Start.settle(50);
    }

    @Test
    public void panelSharesTheUploadedPictureToQQAndWeChat() throws Exception {
        // The last argument comes back as extInfo in the success result, giving "ok QQFriend
        // level_9".
        ShareApiImpl.getInstance().share(picture, "我的战绩", "来挑战我", "level_9");
        Start.settle(100);
        assertEquals("[微信好友, 朋友圈, QQ好友, QQ空间]", Start.texts(Start.top()).toString());
        Start.click("QQ好友");
        assertEquals("正在分享...", ShadowToast.getTextOfLatestToast());
        waitForResults(1);
        assertEquals("ok QQFriend level_9", results.get(0));
        // The picture is posted to share_info first, and the QQ SDK log then carries an imageUrl
        // on share_pic, so the client gets a URL, not the bitmap.
        assertTrue(StandInServer.get().served.contains("POST ysdkwebs.qq.com/iconshare/share_info"));
        assertTrue(ShadowLog.getLogsForTag("openSDK_LOG").stream()
                .anyMatch(l -> l.msg.contains("imageUrl=https://ysdkwebs.qq.com/iconshare/share_pic?id=")));

        ShareApiImpl.getInstance().share(picture, "我的战绩", "来挑战我", "level_9");
        Start.settle(100);
        Start.click("朋友圈");
        waitForResults(2);
        assertEquals("ok WXTimeLine level_9", results.get(1));
        // The timeline share fetches the uploaded picture back with a GET on share_pic.
        assertTrue(StandInServer.get().served.contains("GET ysdkwebs.qq.com/iconshare/share_pic"));
    }

    @Test
    public void screenshotGoesToTheForumPageWhichAnswersThroughTheBridge() throws Exception {
        ShareApiImpl.getInstance().captureScreen();
        // Polls up to 100 × 50 ms for the forum entry, and then for the browser view to be on top,
        // before touching the page.
        for (int i = 0; i < 100 && Start.find("论坛") == null; i++) Start.settle(50);
        assertTrue(Start.click("论坛"));
        for (int i = 0; i < 100 && !"WebBrowserView".equals(Start.top().getClass().getSimpleName()); i++) Start.settle(50);
        WebView page = WebPages.webView();
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl().startsWith("http://qzs.qq.com/open/mobile/community/"));
        String pic = WebPages.call(page, "jsb://getSharePicBase64/1/cb");
        assertTrue(pic, pic.contains("imageFile") && pic.contains("\\\"des\\\":\\\"游戏截图\\\""));
        WebPages.call(page, "jsb://shareCallBack/2/cb?result=SUCCESS");
        waitForResults(1);
        assertEquals("ok BBS SDKcaptureImg", results.get(0));
    }

    @Test
    public void pageSharesALinkAndGetsTheResult() throws Exception {
        IntentRouter.commonJump(Start.top().getContext(), "https://page.example/invite", YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE);
        Start.settle(100);
        WebView page = WebPages.webView();
        // The nested URLs are encoded so their own ?, & and = do not split the jsb query.
        String script = WebPages.call(page, "jsb://shareURLToWXFriend/3/cb?thumbURL="
                + Uri.encode("https://ysdkwebs.qq.com/iconshare/query_icon_logo/?appid=1")
                + "&pageURL=" + Uri.encode("https://page.example/invite") + "&title=t&description=d&extInfo=invite_1");
        // 10 is the length of "window.cb(", so the substring starts at the callback's argument and
        // ends before the last ");}". Its data field is itself a JSON string, so it is parsed a
        // second time.
        JSONObject data = new JSONObject(new JSONObject(script.substring(script.indexOf("window.cb(") + 10,
                script.lastIndexOf(");}"))).getString("data"));
        assertEquals(0, data.getInt("retCode"));
        assertEquals("invite_1", data.getString("extInfo"));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK").stream().anyMatch(l -> l.msg.contains("WXWebpageObject")));
    }

    @Test
    public void aPictureThatDoesNotDecodeIsNotSentToWeChat() throws Exception {
        // as on a device, a file that holds no picture decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // An empty temp file is the undecodable picture. ShareManagerWX is built directly, so no
        // panel is involved, and neither call may build an image object.
        File empty = File.createTempFile("share", ".png");
        ShareManagerWX wx = new ShareManagerWX(WXUserApi.getInstance().getWXApi());
        wx.shareToFriend(empty, "我的战绩", "来挑战我");
        wx.shareToTimeLine(empty, "我的战绩", "来挑战我");
        assertFalse(ShadowLog.getLogsForTag("MicroMsg.SDK").stream().anyMatch(l -> l.msg.contains("WXImageObject")));
    }

    @Test
    public void theGameRegistersItsCapturerWithTheShareSwitchOff() throws Exception {
        ShellEndpoints.CLOUD_CONF.put("1106518234", Collections.singletonMap("YSDK_SHARE_SWITCH", "false"));
        // Launches again after setUp, with the switch-off config in place; the loop then waits up
        // to 5 s for the switch to read false.
        Start.launch();
        for (int i = 0; i < 100 && Config.isSwitchEnabled("YSDK_SHARE_SWITCH", true); i++) Start.settle(50);
        ShareApiImpl.getInstance().setScreenCapturer(() -> picture);
        assertTrue(ShadowLog.getLogsForTag("YSDK_SHARE").stream().anyMatch(l -> l.msg.equals("Share Module is closed")));
    }
}
