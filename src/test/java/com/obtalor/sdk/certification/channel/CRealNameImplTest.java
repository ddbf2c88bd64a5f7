package com.obtalor.sdk.certification.channel;

import android.provider.Settings;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.sdk.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.logged;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.qqLogin;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

/** The game's own real-name check after a channel login: the server's checkLogin, its notices and the age it keeps. */
@RunWith(RobolectricTestRunner.class)
public class CRealNameImplTest {

    @Test
    public void loginOfARegisteredUserKeepsTheAgeTheServerFinds() throws Exception {
        // A new ANDROID_ID on every run, set before launch so the shell reads this one.
        String androidId = "dev" + System.nanoTime();
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Start.launch();
        // The real name is registered before the channel login, so checkLogin finds it.
        Start.realName("19900101");
        qqLogin();
        Start.settle(500);
        // the channel's login data names the user, whose registered real name gives the game's server the age
        assertNull(Start.find("未获取到您的实名信息，请按渠道提示完成实名认证"));
        // The bound follows from the birth date registered above.
        assertTrue(CertifiactionConfig.getAge() >= 36);
    }

    @Test
    public void aVerifiedUserIsLogged() throws Exception {
        Start.launch();
        // Verified user "u2" of age 20 on channel "ysdk"; the log below must carry exactly these
        // values.
        CRealNameImpl.uploadCerdata(true, 20, "ysdk", "u2");
        Start.settle(300);
        // An exact string match, so the field order and the empty msg both count.
        assertTrue("the realAuth log", logged("GSDK", "end updataMap={\"status\":1,\"msg\":\"\",\"data\":{\"openId\":\"u2\",\"age\":20}}"));
    }
}
