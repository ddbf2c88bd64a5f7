package com.obtalor.PaymentSdkV2.model;

import android.content.Intent;

import com.obtalor.gamecenter.sdk.p50011.guest.AccGuestLoginData;
import com.obtalor.sdk.GameActivity;
import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.YSDKJsBridgeProxy;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.GameEndpoints;
import standin.ShellUserEndpoints;
import standin.StandInServer;

import static org.junit.Assert.*;

/** The shell's logins as the game's panel starts them through this adapter. */
@RunWith(RobolectricTestRunner.class)
public class PlatformYSDKTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.qq.cancel");
        System.clearProperty("standin.wx.cancel");
        System.clearProperty("standin.wx.installed");
    }

    /** The latest message of {@code tag} containing {@code text}, waiting for the work off the UI thread. */
    static String log(String tag, String text) throws InterruptedException {
        // Up to 150 polls 50 ms apart (about seven and a half seconds), searching newest first so
        // that a repeated message yields its latest copy.
        for (int i = 0; i < 150; i++) {
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
            for (int j = items.size() - 1; j >= 0; j--) if (items.get(j).msg.contains(text)) return items.get(j).msg;
            Start.settle(50);
        }
        fail("no " + tag + " log with " + text);
        return null;
    }

    static JSONObject unity(String method) throws Exception {
        String msg = log("Unity", "." + method + "(");
        // Takes everything after the first '(' and drops the last character, so a message ending
        // .1111({...}) yields {...}; a '(' earlier in the message would cut in the wrong place.
        return new JSONObject(msg.substring(msg.indexOf('(') + 1, msg.length() - 1));
    }

    /** 网游登录 and the login choice, as a user clicks them. */
    static void gameLogin(String... choice) throws Exception {
        Start.click("网游登录");
        // Gives the panel's delayed work 4100 ms before the choice labels are clicked; a missing
        // label fails with its own name as the message.
        Start.pass(4100);
        for (String label : choice) assertTrue(label, Start.click(label));
    }

    static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills the object it is given rather than returning one.
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    @Test
    public void wechatLoginReachesTheGame() throws Exception {
        Start.realName("19900101");
        gameLogin("登录");
        JSONObject account = unity("1111");
        assertEquals(1, account.getInt("status"));
        UserLoginRet saved = record();
        assertEquals(2, saved.platform);
        assertEquals("tencent_" + saved.open_id, account.getJSONObject("data").getString("username"));
        assertTrue(StandInServer.get().served.containsAll(List.of("GET ysdk.qq.com/auth/wx_verify_code",
                "POST unify.vendor.example/ac/lgPlt", "POST account.service.example/ac/lg1")));
        assertTrue(log("HttpClientUtil", "postValid").startsWith("postValid https://account.service.example/"));
    }

    @Test
    public void aFailedAccountExchangeAnswersTheGame() throws Exception {
        Start.realName("19900101");
        // With the exchange down the game still gets an answer, status 0 with 登录信息已失效; finally
        // resets the flag.
        GameEndpoints.UNIFY_DOWN = true;
        try {
            gameLogin("登录");
            JSONObject account = unity("1111");
            assertEquals(0, account.getInt("status"));
            assertEquals("登录信息已失效", account.getString("msg"));
        } finally {
            GameEndpoints.UNIFY_DOWN = false;
        }
    }

    @Test
    public void qqLoginReachesTheGame() throws Exception {
        Start.realName("19900101");
        gameLogin("QQ登录", "登录");
        JSONObject account = unity("1111");
        UserLoginRet saved = record();
        assertEquals(1, saved.platform);
        // A QQ login also saves a non-empty pay token and is checked through qq_verify_login.
        assertFalse(saved.getPayToken().isEmpty());
        assertEquals("tencent_" + saved.open_id, account.getJSONObject("data").getString("username"));
        assertTrue(StandInServer.get().served.contains("GET ysdk.qq.com/auth/qq_verify_login"));
    }

    @Test
    public void guestBindKeepsItsFlag() throws Exception {
        Start.click("游客登录1");
        // The first guest login's guid is kept for comparison, and the log is cleared so the next
        // read sees only the bind.
        String guid = unity("111111").getJSONObject("data").getString("guid");
        ShadowLog.clear();
        Start.click("游客绑定账号");
        Start.pass(4100);
        Start.click("登录");
        JSONObject bound = unity("111111").getJSONObject("data");
        assertEquals(guid, bound.getString("guid"));
        // Binding keeps the same guid and marks the username as bound in the guest data.
        assertTrue(AccGuestLoginData.Instance().isBdSuc(bound.getString("username")));
    }

    @Test
    public void cancelledLoginsAreToastedAndAskedAgain() throws Exception {
        System.setProperty("standin.qq.cancel", "true");
        // With QQ cancelled the shell notifies ret=1001 and shows a toast. WeChat is then set to
        // cancel too; after 5000 ms the choice must be back for a second try, which notifies
        // ret=2002.
        gameLogin("QQ登录", "登录");
        log("GSDK", "OnLoginNotify: ret=1001");
        assertEquals("用户取消登陆", ShadowToast.getTextOfLatestToast());
        System.setProperty("standin.wx.cancel", "true");
        Start.pass(5000);
        assertTrue("the choice comes back", Start.click("登录"));
        log("GSDK", "OnLoginNotify: ret=2002");
        assertEquals("用户取消登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingWechatIsToasted() throws Exception {
        // With WeChat reported missing, the login notifies ret=2000 and shows the 微信未安装 toast.
        System.setProperty("standin.wx.installed", "false");
        gameLogin("登录");
        log("GSDK", "OnLoginNotify: ret=2000");
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheWebPageBlanksTheTokensAndAsksAgain() throws Exception {
        Start.realName("19900101");
        gameLogin("QQ登录", "登录");
        unity("1111");
        List<UserLoginRet> inner = new ArrayList<>();
        // Collects the shell's inner login notifications; the finally block removes the listener
        // whatever the outcome.
        UserInnerLoginListener listener = inner::add;
        UserApi.setUserInnerLoginListener(listener);
        // Only requests counted from here are checked for a new account login.
        int served = StandInServer.get().served.size();
        try {
            // Calls the JS bridge directly with the logout URL that a web page would send.
            new YSDKJsBridgeProxy(new WebView(Start.top().getContext()), Start.top().getContext(), 2).invoke("jsb://userLogout/1/cb");
            log("GSDK", "OnLoginNotify: ret=3105");
            assertEquals(3100, inner.get(0).flag);
            assertEquals(3, inner.get(0).getLoginType());
            // Logout sets flag 3100 both in the inner notification and in the saved record. After
            // 5000 ms the login choice returns without any account login for the old user.
            assertEquals(3100, record().flag);
            Start.pass(5000);
            assertNotNull("the login choice again", Start.find("请选择登录方式："));
            assertFalse("no login with the old user", StandInServer.get().served.subList(served,
                    StandInServer.get().served.size()).contains("POST unify.vendor.example/ac/lgPlt"));
        } finally {
            UserApi.getInnerLoginListener().remove(listener);
        }
    }

    @Test
    public void wakeUpFromQQLogsInTheSameUserOnly() throws Exception {
        Start.realName("19900101");
        gameLogin("QQ登录", "登录");
        unity("1111");
        UserLoginRet qq = record();
        // A wakeup carrying another openid must log flag=3303. One carrying the saved user's own
        // openid and tokens must log flag=3302, be verified again with loginType=3, and then
        // notify ret=0.
        Intent other = new Intent().putExtra("platformId", "qq_m").putExtra("openid", "ANOTHER")
                .putExtra("atoken", "a").putExtra("ptoken", "p");
        Robolectric.buildActivity(GameActivity.class, other).setup();
        String wakeup = log("YSDK.UserModule", "notifyWakeupAsync start");
        assertTrue(wakeup, wakeup.contains("flag=3303"));
        ShadowLog.clear();
        Intent same = new Intent().putExtra("platformId", "qq_m").putExtra("openid", qq.open_id)
                .putExtra("atoken", qq.getAccessToken()).putExtra("ptoken", qq.getPayToken());
        Robolectric.buildActivity(GameActivity.class, same).setup();
        wakeup = log("YSDK.UserModule", "notifyWakeupAsync start");
        assertTrue(wakeup, wakeup.contains("flag=3302"));
        assertTrue(log("YSDK_SERVER", "qq_verify_login").contains("loginType=3"));
        log("GSDK", "OnLoginNotify: ret=0");
    }

    @Test
    public void aServerFailureFailsTheLogin() throws Exception {
        // Takes down the WeChat code check: the login fails with ret=2004, no account request
        // follows, and the engine gets no Unity message; DOWN is cleared in finally.
        ShellUserEndpoints.DOWN.add("/auth/wx_verify_code");
        int served = StandInServer.get().served.size();
        try {
            gameLogin("登录");
            log("GSDK", "OnLoginNotify: ret=2004");
            Start.pass(1000);
            List<String> since = StandInServer.get().served.subList(served, StandInServer.get().served.size());
            assertTrue(since.contains("GET ysdk.qq.com/auth/wx_verify_code"));
            assertFalse(since.contains("POST unify.vendor.example/ac/lgPlt"));
            assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        } finally {
            ShellUserEndpoints.DOWN.clear();
        }
    }
}
