package com.tencent.ysdk.shell.module.antiaddiction.impl;

import android.app.Activity;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obtalor.sdk.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.clickEnds;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.logged;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.qqLogin;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

/**
 * The real-name page (rule family xg_smrz) in the web window, and the visitor login its closing leads to. A class of
 * its own: the shell, started once per JVM, follows the activities of the first test's application only (Robolectric
 * gives each test a new one), and the web window goes to that test's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNamePageTest {

    @Test
    public void realNamePageThenVisitorLoginWithItsTip() throws Exception {
        // A fresh device and no Start.realName: the QQ user has no real name, so the login waits
        // for one (ret=3103).
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        Activity game = Start.launch();
        qqLogin();
        assertTrue("the game is told to wait for the real name", logged("GSDK", "OnLoginNotify: ret=3103"));
        // The page is found by its close button's text.
        assertNotNull("the real-name page in the web window", Start.find("×"));
        assertTrue(logged("YSDK_SERVER", "/hope/reportExecute?ruleName=realname_register"));
        // Closing the page without registering falls back to visitor login.
        Start.click("×");
        Start.settle(1500);
        assertTrue("visitor login", logged("GSDK", "OnLoginNotify: ret=0"));
        assertTrue(Start.texts(Start.top()).contains("您当前为游客模式，今日还可游戏60分钟。"));
        // The visitor's first start report carries duration 0 and visitor_switch=1.
        assertTrue(logged("YSDK_SERVER", "factType=11&duration=0&visitor_switch=1"));
        assertFalse("a tip does not end the game", clickEnds("知道了"));
        // back from the background, the visitor is told the time left again
        ShadowLog.clear();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(game));
        Start.settle(300);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(game));
        // Up to 60 × 50 ms (3 s) for the notice after the resume.
        for (int i = 0; i < 60 && !logged("GSDK", "onTimeLimitNotify"); i++) Start.settle(50);
        assertTrue(logged("GSDK", "onTimeLimitNotify"));
    }
}
