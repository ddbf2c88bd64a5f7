package com.obtalor.PaymentSdkV2;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.sdk.GameActivity;
import com.obtalor.sdk.Start;
import com.obtalor.sdk.base.SharePreSaver;
import com.tencent.midas.BillingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.*;

/** GameActivity's 支付: the pay limit check, the order and the shell's pay, as a user pays. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJoyTest {

    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        // a new process knows no age yet
        CertifiactionConfig.setIsRealName(false);
        CertifiactionConfig.setAge(0);
        // The config is reset before launching, so the new activity starts with no real name and
        // age 0.
        activity = Start.launch();
    }

    /** Signs in (again) with QQ through the game's 网游登录, as a user does. */
    static void login() throws Exception {
        Start.click("网游登录");
        // Moves the looper clock on by 1000 ms and then 3000 ms, so the game's delayed work can
        // run before the login choice is clicked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // the shell's own sign-in with the last session may close the choice first
        if (Start.click("QQ登录")) Start.click("登录");
        Start.settle(1500);
    }

    /** Signs in as a user who registered an adult's real name with the shell (born 1990-03-07). */
    static void loginAdult() throws Exception {
        Start.realName("19900307");
        login();
    }

    /** The game's engine's latest pay result. */
    static JSONObject payResult() throws Exception {
        // Polls up to 100 times, 50 ms apart (about five seconds), and returns the first match in
        // the log, so callers clear the log before each charge.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                int at = item.msg.indexOf(".onPayResult(");
                // 13 is the length of ".onPayResult(", and the closing character is dropped, so a
                // message ending in .onPayResult({"code":101}) yields {"code":101}.
                if (at >= 0) return new JSONObject(item.msg.substring(at + 13, item.msg.length() - 1));
            }
            Start.settle(50);
        }
        fail("no pay result");
        return null;
    }

    @Test
    public void chargeIsUnpaidUnlessTheBillingAnswersPaid() throws Exception {
        ShadowLog.stream = System.out;
        loginAdult();
        // Cleared after login so that the result read below belongs to this charge.
        ShadowLog.clear();
        Start.click("支付");
        assertEquals(101, payResult().getInt("code"));
        assertTrue(StandInServer.get().served.contains("POST api.vendor.example/Antiaddiction/checkPay"));
        assertTrue(StandInServer.get().served.contains("POST pay.example/single_tencent/ordernew"));
        // The unpaid charge still reached the pay check and the order request, but left the stored
        // pay sum at 0.
        assertEquals(0, SharePreSaver.get(activity, "sumPay", 0));

        BillingService.setAnswerPaid(true);
        try {
            ShadowLog.clear();
            Start.click("支付");
            assertEquals(100, payResult().getInt("code"));
        } finally {
            BillingService.setAnswerPaid(false);
        }
        // Only the paid answer moved sumPay from 0 to 6, and it wrote orderinfo.txt as JSON whose
        // key "1" holds an id starting with YS; the file's text is the failure message.
        assertEquals(6, SharePreSaver.get(activity, "sumPay", 0));
        String orders = new String(Files.readAllBytes(new File(activity.getFilesDir(), "orderinfo.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(orders, new JSONObject(orders).optString("1").startsWith("YS"));
    }

    @Test
    public void refusedChargeShowsTheLimitAndOrdersNothing() throws Exception {
        // no real name, so no age: the pay limit check refuses
        Start.click("支付");
        Start.settle(1000);
        assertNotNull(Start.find("您尚未完成实名认证，暂时无法充值"));
        assertTrue(Start.click("我知道了"));
        JSONObject result = payResult();
        assertEquals(101, result.getInt("code"));
        assertEquals("防沉迷限制充值", result.getString("msg"));
        assertFalse(StandInServer.get().served.contains("POST pay.example/single_tencent/ordernew"));
    }

    @Test
    public void unansweredCheckOffersRetryOrCancel() throws Exception {
        String server = System.getProperty("standin.server");
        System.setProperty("standin.server", "127.0.0.1:1");
        try {
            Start.click("支付");
            Start.settle(1000);
            assertNotNull(Start.find(" 网络异常，请稍后重试"));
            // Restored before 重试 so the retry reaches the server; the count taken next limits the
            // check to requests made after it.
            System.setProperty("standin.server", server);
            int served = StandInServer.get().served.size();
            assertTrue(Start.click("重试"));
            Start.settle(1000);
            assertTrue(StandInServer.get().served.subList(served, StandInServer.get().served.size())
                    .contains("POST api.vendor.example/Antiaddiction/checkPay"));
            assertTrue(Start.click("我知道了"));
            assertEquals(101, payResult().getInt("code"));

            // Second round: the same unanswered check, this time closed by the tip's close mark
            // instead of a button, must still answer 101.
            ShadowLog.clear();
            System.setProperty("standin.server", "127.0.0.1:1");
            Start.click("支付");
            Start.settle(1000);
            // the tip's close mark
            ShadowDialog.getLatestDialog().findViewById(
                    activity.getResources().getIdentifier("tips_colse", "id", activity.getPackageName())).performClick();
            assertEquals(101, payResult().getInt("code"));
        } finally {
            System.setProperty("standin.server", server);
        }
    }
}
