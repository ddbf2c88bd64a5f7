/*
 * Uses up a fresh device's visitor time before any login, then logs in with QQ and closes the
 * register window with its "×". It checks that the shell falls back to a guest login whose play
 * time is judged in turn. The reports sent before login name the same openid the login later
 * resolves to, because both come from the Android ID set at the start.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import android.provider.Settings;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.get;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.logged;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.qqLogin;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

/** The register window closing when the visitor's hour is used up: PlatformYSDK logs in as a guest. Its own class, as RealNamePageTest. */
@RunWith(RobolectricTestRunner.class)
public class RegisterWindowCloseTest {

    @Test
    public void visitorHourUsedUpClosesTheRegisterWindowAndLogsInAsGuest() throws Exception {
        String androidId = "dev" + System.nanoTime();
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // The openid is the upper-case MD5 of "1106518234:" followed by the Android ID set just
        // above, so the reports below count against this device's user.
        String openid = StandInServer.md5("1106518234:" + androidId).toUpperCase();
        Start.launch();
        // Twelve background reports of 300 seconds each add up to 3600 seconds, the visitor's hour
        // the class comment speaks of.
        for (int i = 0; i < 12; i++) get("/hope/judgeTiming?factType=13&duration=300&appid=1106518234&openid=" + openid);
        qqLogin();
        Start.click("×");
        Start.settle(1500);
        assertTrue(logged("GSDK", "onWindowClose"));
        assertTrue("PlatformYSDK's guest login", logged("YSDK_SERVER", "/auth/guest_verify_login"));
        assertEquals("the guest is in, not the QQ user", ePlatform.Guest.val(), YSDKApi.getLoginRecord(new UserLoginRet()));
        // The guest's factType=11 report comes after the login. The test polls up to 50 times at
        // 100 ms before checking that the report carries a judgeTiming path and an openid starting
        // with "G_".
        for (int i = 0; i < 50 && !logged("YSDK_SERVER", "&factType=11&"); i++) Start.settle(100);
        assertTrue("the guest's play time is judged", ShadowLog.getLogsForTag("YSDK_SERVER").stream()
                .anyMatch(l -> l.msg.contains("/hope/judgeTiming?") && l.msg.contains("&factType=11&") && l.msg.contains("openid=G_")));
    }
}
