/*
 * Tests pay inside the sandbox. setUp makes binding to the host's pipe intent reach a stub that
 * records each event, with its command stored under "event". It then opens the game's own
 * PipeService, sends it events 1 and 16, and logs in with QQ. The test recharges, expects exactly
 * one event 301 to reach the host with signed pay info, answers through the game's pipe with event
 * 302, and checks what the listener got. leaveTheSandbox clears the static sandbox flag and the
 * login info so later tests run outside the sandbox.
 */
package com.tencent.ysdk.shell.module.sandbox;

import android.content.ComponentName;
import android.content.Intent;

import com.obtalor.sdk.Start;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeService;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Pay inside the cloud-game sandbox: the host (YingYongBao) takes the payment through the pipe. */
@RunWith(RobolectricTestRunner.class)
public class SandboxPayModuleTest {

    /** Events the host's pipe got. */
    private final List<Map> hostGot = new CopyOnWriteArrayList<>();
    /** The game's own pipe, as the host reaches it. */
    private IPipeInterface gamePipe;

    @Before
    public void setUp() throws Exception {
        Start.launch();
        Intent hostIntent = new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage("com.tencent.android.qqdownloader");
        // Robolectric answers a bind for this intent with the stub below, which takes the host's
        // part.
        shadowOf(getApplication()).setComponentNameAndServiceForBindServiceForIntent(hostIntent,
                new ComponentName("com.tencent.android.qqdownloader", "PipeService"), new IPipeInterface.Stub() {
                    @Override
                    public Map sendEvent(int cmd, Map msg) {
                        msg.put("event", cmd);
                        hostGot.add(msg);
                        return null;
                    }
                });
        // The game's service is reached through its binder, wrapped as the host would see it.
        gamePipe = IPipeInterface.Stub.asInterface(Robolectric.setupService(PipeService.class).onBind(
                new Intent("com.tencent.ysdk.framework.communicate.PipeService")));
        Map<String, Object> mark = new HashMap<>();
        mark.put("packageName", "com.tencent.android.qqdownloader");
        mark.put("isLogin", true);
        // Event 1 names the host package as logged in, and event 16 passes the host's login as a
        // JSON string with its session type and id; both come before the QQ login that uses them.
        gamePipe.sendEvent(1, mark);
        Map<String, Object> login = new HashMap<>();
        login.put("loginInfo", new JSONObject().put("cloudUserID", "c1").put("cloudToken", "ct1").put("loginPlatform", "1").toString());
        login.put("sessionType", "kp_actoken");
        login.put("sessionId", "openid");
        gamePipe.sendEvent(16, login);
        // the game signs in with the host's login
        YSDKApi.login(ePlatform.QQ);
        Start.settle(1500);
    }

    @After
    public void leaveTheSandbox() throws Exception {
        // as a new process outside the sandbox (nothing in the shell unmarks it), without the host's login
        Field f = SandboxConfig.class.getDeclaredField("isSandboxEnv");
        f.setAccessible(true);
        // The flag is static, so it is set on a null target.
        f.set(null, false);
        YSDKApi.logout();
        FreeLoginUserApiImpl.getInstance().setLoginInfo("");
    }

    @Test
    public void hostTakesThePaymentAndAnswersThroughEvent302() throws Exception {
        AtomicReference<PayRet> got = new AtomicReference<>();
        YSDKApi.recharge("1", "60", false, null, "s1", got::set);
        // Waits until the host's pipe has received an event, or about five seconds have passed.
        for (int i = 0; i < 100 && hostGot.isEmpty(); i++) Start.settle(50);
        assertEquals(1, hostGot.size());
        assertEquals(301, hostGot.get(0).get("event"));
        JSONObject verified = new JSONObject((String) hostGot.get(0).get("payInfo"));
        assertFalse(verified.getString("sig").isEmpty());
        // Before handing over, the shell fetched an offer id from the server.
        assertTrue(StandInServer.get().served.contains("POST ysdk.qq.com/cloudgame/GetMidasOfferid"));
        // The listener stays unanswered until the host replies.
        assertNull(got.get());

        Map<String, Object> paid = new HashMap<>();
        paid.put("ret", 0);
        paid.put("flag", 0);
        paid.put("payState", 0);
        paid.put("realSaveNum", 60);
        // Event 302 carries no ext info, so the "s1" checked below must come from the original
        // recharge call.
        gamePipe.sendEvent(302, paid);
        for (int i = 0; i < 100 && got.get() == null; i++) Start.settle(50);
        assertEquals(0, got.get().ret);
        assertEquals(60, got.get().realSaveNum);
        assertEquals("s1", got.get().ysdkExtInfo);
    }
}
