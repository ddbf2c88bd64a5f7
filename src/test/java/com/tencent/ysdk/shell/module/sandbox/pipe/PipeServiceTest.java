/*
 * Plays both ends of the sandbox pipe under Robolectric. A fake host service, bound for the host's
 * intent, records each event the game sends as "cmd map". The test binds the game's own
 * PipeService and sends host events into it. The assertions read SandboxConfig, the recorded host
 * events in order, and the game's log lines. Static sandbox flags and the PipeSender singleton
 * outlive a test, so tearDown resets them by reflection.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.content.ComponentName;
import android.content.Intent;

import com.obtalor.sdk.Start;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PipeServiceTest {

    /** The sandbox host's pipe service, as the app store offers it: it keeps the events the game sends. */
    private final List<String> hostEvents = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // the sandbox lasts the process: the next test's process is none
        for (String name : new String[]{"isSandboxEnv", "sIsLogin"}) {
            // The fields are private statics, so setAccessible is needed and the receiver is null;
            // a renamed field throws NoSuchFieldException and fails the teardown.
            Field f = SandboxConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, false);
        }
        // Nulling the singleton keeps a sender made in this test from carrying into the next one.
        Field sender = PipeSender.class.getDeclaredField("sInstance");
        sender.setAccessible(true);
        sender.set(null, null);
    }

    private static boolean gameGot(String flag) {
        // Uses equals rather than contains, so ret=5002 does not also match ret=50021.
        return ShadowLog.getLogsForTag("GSDK").stream().anyMatch(l -> l.msg.equals("OnLoginNotify: ret=" + flag));
    }

    @Test
    public void theHostMarksTheSandboxAndTheGameTellsItWhatLoginsItCannotDo() throws Exception {
        Start.launch();
        Intent hostIntent = new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage("com.tencent.android.qqdownloader");
        // Robolectric hands this binder to a bindService whose intent matches hostIntent, so the
        // game's outgoing events land in hostEvents; returning null gives the game no reply map.
        shadowOf(getApplication()).setComponentNameAndServiceForBindServiceForIntent(hostIntent,
                new ComponentName("com.tencent.android.qqdownloader", "com.tencent.ysdk.framework.communicate.PipeService"),
                new IPipeInterface.Stub() {
                    @Override
                    public Map sendEvent(int cmd, Map msg) {
                        hostEvents.add(cmd + " " + msg);
                        return null;
                    }
                });
        PipeService service = Robolectric.buildService(PipeService.class).create().get();
        // For an in-process binder, asInterface returns the stub itself, so each sendEvent below
        // is a direct call on the test thread.
        IPipeInterface pipe = IPipeInterface.Stub.asInterface(service.onBind(new Intent(hostIntent).setPackage(getApplication().getPackageName())));

        Map<String, Object> mark = new HashMap<>();
        mark.put("packageName", "com.tencent.android.qqdownloader");
        mark.put("isLogin", true);
        pipe.sendEvent(1, mark);
        assertTrue(SandboxConfig.isSandboxEnv() && SandboxConfig.isLogin());
        Map<String, Object> session = new HashMap<>();
        session.put("sessionType", "cloud");
        session.put("sessionId", "s-42");
        pipe.sendEvent(16, session);
        assertEquals("s-42", SandboxConfig.getSessionId());

        YSDKApi.login(ePlatform.WX);
        Start.settle(500);
        // With one entry the HashMap's toString is fixed; with more keys the order would follow
        // hashing.
        assertEquals("303 {packageName=com.tencent.android.qqdownloader}", hostEvents.get(0));
        assertTrue(gameGot("5002"));
        // A null message is accepted here; the host is then sent 401 with an empty map, and the
        // game logs ret=5001.
        pipe.sendEvent(402, null);
        Start.settle(500);
        assertEquals("401 {}", hostEvents.get(1));
        assertTrue(gameGot("5001"));
    }
}
