/*
 * Tests pay through YSDKApi, with setUp launching the shell and signing in a QQ user first. pay
 * sets whether BillingService answers paid, then runs the call with a listener that stores its
 * PayRet. It polls up to 100 settles of 50 ms, about five seconds, and resets the answer to unpaid
 * in finally, even when the call throws. shown polls the "YSDK MSGBOX" log the same way. The tests
 * check the PayRet fields and which message the box shows after each outcome.
 */
package com.tencent.ysdk.shell.module.pay;

import android.provider.Settings;

import com.obtalor.sdk.Start;
import com.tencent.midas.BillingService;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.ShellIconEndpoints;

import static org.junit.Assert.*;

/** The shell's pay as the game calls it (YSDKApi), with a QQ user signed in. */
@RunWith(RobolectricTestRunner.class)
public class PayApiTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
        Start.realName("19900101");
        YSDKApi.login(ePlatform.QQ);
        Start.settle(1500);
    }

    /** The pay's answer to the listener, paid when {@code paid}. */
    static PayRet pay(boolean paid, Consumer<PayListener> call) throws Exception {
        AtomicReference<PayRet> got = new AtomicReference<>();
        BillingService.setAnswerPaid(paid);
        try {
            call.accept(got::set);
            // The loop stops as soon as the listener has answered.
            for (int i = 0; i < 100 && got.get() == null; i++) Start.settle(50);
        } finally {
            BillingService.setAnswerPaid(false);
        }
        assertNotNull("no pay result", got.get());
        return got.get();
    }

    /** Whether the message box has shown the message (its log of each message it shows). */
    static boolean shown(String id, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK MSGBOX")) {
                // The prefix, id and text must all match in one log line, so a line that names
                // only the id does not count.
                if (item.msg.startsWith("showMsg ") && item.msg.contains(id) && item.msg.contains(text)) return true;
            }
            Start.settle(50);
        }
        return false;
    }

    @Test
    public void rechargeAndGoodsTokenUrlAnswerTheListener() throws Exception {
        PayRet recharge = pay(true, l -> YSDKApi.recharge("1", "60", false, null, "r1", l));
        assertEquals(0, recharge.ret);
        assertEquals(0, recharge.payState);
        assertEquals(60, recharge.realSaveNum);
        assertEquals("r1", recharge.ysdkExtInfo);
        PayRet goods = pay(false, l -> YSDKApi.buyGoods("1", "https://ysdk.qq.com/goods?token=t1", null, "g1", l));
        // An unpaid answer gives ret 1 and payState 1, and the ext info passed to buyGoods comes
        // back unchanged.
        assertEquals(1, goods.ret);
        assertEquals(1, goods.payState);
        assertEquals("g1", goods.ysdkExtInfo);
    }

    @Test
    public void afterPayTheMessageBoxShowsTheServersMessages() throws Exception {
        pay(true, l -> YSDKApi.recharge("1", "60", false, null, "", l));
        // The ids are matched with contains, so any suffix after "paid-" or "payfail-" is
        // accepted.
        assertTrue(shown("messageId=paid-", "text=道具已发放到背包"));
        pay(false, l -> YSDKApi.recharge("1", "60", false, null, "", l));
        assertTrue(shown("messageId=payfail-", "text=错误码 4001，可稍后重试"));
    }

    @Test
    public void serverPaySwitchTurnsPayOff() throws Exception {
        // Added inside the try so that the finally always takes it out again.
        ShellIconEndpoints.PAY_CLOSED.add("1106518234");
        try {
            // the message list fetched 3 s after a user's first login carries the switch: a user of another device
            YSDKApi.logout();
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5a1e0f2b9c3d4e6f");
            YSDKApi.login(ePlatform.QQ);
            Start.settle(1000);
            // Advances the main looper by three seconds, which runs the delayed message-list fetch
            // without waiting in real time.
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            Start.settle(1000);
            PayRet ret = pay(true, l -> YSDKApi.recharge("1", "60", false, null, "", l));
            assertEquals(1, ret.ret);
            // With pay switched off, recharge answers ret 1 and flag 4010 even though
            // BillingService was set to answer paid.
            assertEquals(4010, ret.flag);
            assertTrue(shown("messageId=pay-closed", "text=本游戏的充值暂时关闭"));
        } finally {
            ShellIconEndpoints.PAY_CLOSED.remove("1106518234");
            // as a new process: nothing in the shell turns pay back on
            PayApi.getInstance().getPayInterfaceImp().setPayEnable(true, null);
        }
    }

    @Test
    public void payWithoutLoginFailsAtOnce() throws Exception {
        YSDKApi.logout();
        Start.settle(500);
        PayRet ret = pay(true, l -> YSDKApi.recharge("1", "60", false, null, "", l));
        // Without a signed-in user the answer comes at once with flag 3100, before anything
        // reaches BillingService.
        assertEquals(3100, ret.flag);
    }
}
