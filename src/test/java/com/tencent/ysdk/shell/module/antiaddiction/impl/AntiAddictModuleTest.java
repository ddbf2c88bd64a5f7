package com.tencent.ysdk.shell.module.antiaddiction.impl;

import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

/** Anti-addiction from the game's QQ login: the login judge, the real-name page, visitor login and play time. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictModuleTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // a new device, so a new QQ user, for each test
        String androidId = "dev" + System.nanoTime();
        // nanoTime keeps the ids distinct between tests in one JVM.
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        activity = Start.launch();
    }

    /** The game's 网游登录 with QQ, as a user picks it. */
    public static void qqLogin() throws Exception {
        Start.click("网游登录");
        // Main-looper time runs the delayed work of the 网游登录 screen before its QQ登录 button is
        // looked for.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Start.click("QQ登录");
        Start.click("登录");
        Start.settle(1500);
    }

    /**
     * Asks the server directly over HTTPS, outside the shell, and reads the body as UTF-8; the
     * stream is closed even on failure.
     */
    static String get(String path) throws Exception {
        try (InputStream in = new URL("https://ysdk.qq.com" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The factType of each play-time report sent so far. */
    static List<String> factTypes() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK_SERVER")) {
            // Only judgeTiming requests count; the first run of digits after factType= is taken.
            Matcher m = Pattern.compile("/hope/judgeTiming\\?.*factType=(\\d+)").matcher(item.msg);
            if (m.find()) out.add(m.group(1));
        }
        return out;
    }

    /**
     * True if any message under the tag contains the text as a plain substring.
     */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * matches() must cover the whole message, so callers wrap their pattern in .* on both sides.
     */
    static boolean reported(String regex) {
        return ShadowLog.getLogsForTag("YSDK_SERVER").stream().anyMatch(l -> l.msg.matches(regex));
    }

    /** Clicks {@code label}; true if that ended the game (System.exit, blocked). */
    public static boolean clickEnds(String label) {
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so System.exit inside the click comes back out of Start.click as a
        // SecurityException; the empty checkPermission lets everything else through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Start.click(label);
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Restored even when the click throws, so later code runs under the previous manager.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void minorsLoginLimitShowsTheNoticeReportsItAndAForcedOneEndsTheGame() throws Exception {
        // a Monday, 10:00 in Beijing: outside the minors' hours
        StandInServer.clock = Clock.fixed(Instant.parse("2026-12-07T02:00:00Z"), ZoneId.of("Asia/Shanghai"));
        try {
            Start.realName("20150101");
            qqLogin();
            Start.settle(500);
            assertNotNull("the login limit's 知道了 dialog", Start.find("知道了"));
            // the login judge's notice and the one the game's start gets from the play-time report say the same, and
            // the first to come shows; it is reported once shown, from a pool thread
            String report = ".*/hope/reportExecute\\?ruleName=minor_(login|time)_limit&.*";
            // The report comes from a pool thread: up to 100 × 50 ms (5 s) are waited for it.
            for (int i = 0; i < 100 && !reported(report); i++) Start.settle(50);
            assertTrue(reported(report));
            // a login while the notice shows closes it; the notice that login brings shows in its place
            TextView first = Start.find("知道了");
            YSDKApi.login(ePlatform.QQ);
            // Waits until a 知道了 exists and is not the one seen before the new login.
            for (int i = 0; i < 100 && (Start.find("知道了") == null || Start.find("知道了") == first); i++) Start.settle(50);
            assertNotNull(Start.find("知道了"));
            assertNotSame(first, Start.find("知道了"));
            // Dismissing the minor's login limit notice exits the game.
            assertTrue(clickEnds("知道了"));
        } finally {
            // Put back in finally, so a failed assertion does not leave later tests on the fixed
            // Monday.
            StandInServer.clock = Clock.system(ZoneId.of("Asia/Shanghai"));
        }
    }

    @Test
    public void playTimeFollowsTheGamesLifecycle() throws Exception {
        Start.realName("19900101");
        qqLogin();
        assertTrue("game start at login", factTypes().contains("11"));
        // Cleared so only the reports after the login's 11 are counted.
        ShadowLog.clear();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Start.settle(300);
        // Five seconds after login, the duration task has sent exactly one report.
        assertEquals("the duration task's report", List.of("12"), factTypes());
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity));
        Start.settle(300);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity));
        Start.settle(300);
        // the game's own onDestroy hook (the activity itself stays: the shell's teardown would outlive this test)
        PaymentJoy.onDestroy(activity);
        Start.settle(300);
        List<String> types = factTypes();
        // subList(1, …) drops the 12 already checked above, and further 12s are filtered out since
        // the duration task may report between the lifecycle steps.
        assertEquals("background, return, end", List.of("13", "11", "13"), types.subList(1, types.size()).stream()
                .filter(t -> !t.equals("12")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void queryCertificationAnswersTheRegisteredUser() throws Exception {
        Start.realName("19900101");
        qqLogin();
        AtomicReference<CertificationRect> answer = new AtomicReference<>();
        YSDKApi.queryCertification(answer::set);
        // The answer comes asynchronously: up to 100 × 50 ms (5 s).
        for (int i = 0; i < 100 && answer.get() == null; i++) Start.settle(50);
        // The 19900101 birth date registered above makes the user real-named and an adult.
        assertEquals(1, answer.get().isRealName);
        assertEquals(1, answer.get().adultType);
    }
}
