package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obtalor.sdk.GameActivity;
import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebPages;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** A page's jsb:// calls reach the bridge method of that name, and the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class YYBJsBridgeProxyTest {

    private GameActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
        IntentRouter.commonJump(activity, "https://page.example/event", 2);
        Start.settle(100);
        // WebPages.webView returns null if no window shows a WebView, so the page must already be
        // on screen after the settle or no test here can proceed.
        web = WebPages.webView();
    }

    /** The answer the page's callback cb got, from the script the bridge ran. */
    private JSONObject answer(String url) throws Exception {
        String script = WebPages.call(web, url);
        assertTrue(script, script.startsWith("javascript:") && script.contains("window.cb({"));
        // The offset 10 is the length of "window.cb(", so for a script ending in
        // window.cb({...});} the substring is exactly {...}, the object between the call's
        // parentheses.
        return new JSONObject(script.substring(script.indexOf("window.cb(") + 10, script.lastIndexOf(");}")));
    }

    @Test
    public void callsReachTheirMethodAndAnswerThePage() throws Exception {
        // The path is method/seqid/callback, so seqid 3 comes back in the answer. queryfields
        // holds field names joined by an encoded "|", and only those fields appear in data, which
        // is why network is absent.
        JSONObject info = answer("jsb://getMobileInfo/3/cb?queryfields=osVer%7Cresolution");
        assertEquals(0, info.getInt("result"));
        assertEquals(3, info.getInt("seqid"));
        // data arrives as a JSON string inside the answer, so it has to be parsed a second time.
        JSONObject data = new JSONObject(info.getString("data"));
        assertEquals(35, data.getInt("osVer"));
        assertTrue(data.has("resolution"));
        assertFalse(data.has("network"));

        assertEquals(0, answer("jsb://setClipboard/4/cb?content=GIFT2024").getInt("result"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(0, answer("jsb://pageControl/5/cb?type=0").getInt("result"));
        assertEquals(1, org.robolectric.Shadows.shadowOf(web).getReloadInvocations());

        // toast is called without answer, so only the shown toast text is checked, after a settle.
        WebPages.call(web, "jsb://toast/6/cb?text=" + Uri.encode("领取成功"));
        Start.settle(100);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        assertEquals(0, answer("jsb://notifyLaunchGift/7/cb?conf=c&sig=s&ts=1700000000").getInt("result"));
        // Without ts the same call answers -3, the same code an unknown method gets.
        assertEquals(-3, answer("jsb://notifyLaunchGift/8/cb?conf=c&sig=s").getInt("result"));
    }

    @Test
    public void unknownMethodGetsTheFailureCode() throws Exception {
        JSONObject fail = answer("jsb://noSuchMethod/9/cb");
        assertEquals(-3, fail.getInt("result"));
        assertEquals("noSuchMethod", fail.getString("method"));
    }

    @Test
    public void showPicsOpensTheViewerAtThePictureWithItsCounter() throws Exception {
        String pic = "https://ysdkwebs.qq.com/iconshare/query_icon_logo/?appid=";
        // position is zero-based. With two URLs, position 1 opens the viewer on the second one, so
        // its counter reads 2/2.
        WebPages.call(web, "jsb://showPics/10/cb?position=1&urls=" + Uri.encode("[\"" + pic + "1\",\"" + pic + "2\"]"));
        Start.settle(500);
        // The counter's parent is the pager's page, and that page's parent is the ViewPager
        // itself.
        View page = (View) Start.find("2/2").getParent();
        ViewPager pager = (ViewPager) page.getParent();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        ImageView image = page.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_imageView"));
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Tapping the picture closes the viewer, so afterwards the counter can no longer be found.
        image.performClick();
        assertNull(Start.find("2/2"));

        // the game's Activity is recreated: the pictures show on the new one
        activity.recreate();
        Start.settle(500);
        WebPages.call(web, "jsb://showPics/11/cb?position=1&urls=" + Uri.encode("[\"" + pic + "1\",\"" + pic + "2\"]"));
        Start.settle(500);
        // The viewer's root is the decor view of the Activity the shell now holds, which the next
        // assertion shows is no longer the first one.
        assertSame(YSDKSystem.getInstance().getActivity().getWindow().getDecorView(), Start.find("2/2").getRootView());
        assertNotSame(activity, YSDKSystem.getInstance().getActivity());
    }
}
