package com.obtalor.sdk.certification.channel;

import android.app.Activity;
import android.provider.Settings;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.sdk.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.clickEnds;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.hex;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.logged;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.minorPlayTime;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.qqLogin;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.registered;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

/** The game's own real-name check after a channel login: the server's checkLogin, its notices and the age it keeps. */
@RunWith(RobolectricTestRunner.class)
public class CRealNameImplTest {

    @Test
    public void loginOfARegisteredUserKeepsTheAgeTheServerFinds() throws Exception {
        String androidId = "dev" + System.nanoTime();
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Start.launch();
        registered(hex("1106518234:" + androidId).toUpperCase(), "19900101");
        qqLogin();
        Start.settle(500);
        // the channel's login data names the user, whose registered real name gives the game's server the age
        assertNull(Start.find("未获取到您的实名信息，请按渠道提示完成实名认证"));
        assertTrue(CertifiactionConfig.getAge() >= 36);
    }

    @Test
    public void aMinorOutsideTheHoursIsShownOutAndTheAgeIsKeptAndAVerifiedOneIsLogged() throws Exception {
        Activity activity = Start.launch();
        new CRealNameImpl().checkLogin(activity, true, 15, "ysdk", "", "u1");
        Start.settle(500);
        assertEquals("the server's age is kept", 15, CertifiactionConfig.getAge());
        assertEquals(minorPlayTime(), Start.find("退出游戏") == null);
        if (!minorPlayTime()) assertTrue("status 2 ends the game", clickEnds("退出游戏"));

        CRealNameImpl.uploadCerdata(true, 20, "ysdk", "u2");
        Start.settle(300);
        assertTrue("the realAuth log", logged("GSDK", "end updataMap={\"status\":1,\"msg\":\"\",\"data\":{\"openId\":\"u2\",\"age\":20}}"));
    }
}
