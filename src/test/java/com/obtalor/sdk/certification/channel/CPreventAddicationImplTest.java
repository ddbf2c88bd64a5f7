package com.obtalor.sdk.certification.channel;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.sdk.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.*;

/** The pay check before the game's 支付: the server's checkPay on the age the login kept, and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CPreventAddicationImplTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
    }

    @Test
    public void aMinorWithinTheLimitsIsToldWhatIsLeftThenPays() throws Exception {
        CertifiactionConfig.setAge(15);
        Start.click("支付");
        Start.settle(500);
        assertNotNull(Start.find("您是未成年人，本月还可充值194元"));
        // This is checked while the notice is still up, so it proves the order waits for the user
        // to dismiss the notice and is not sent alongside it.
        assertFalse(StandInServer.get().served.contains("POST pay.example/single_tencent/ordernew"));
        Start.click("我知道了");
        Start.settle(1000);
        assertTrue("the order follows", StandInServer.get().served.contains("POST pay.example/single_tencent/ordernew"));
    }
}
