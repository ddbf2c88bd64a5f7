package com.tencent.ysdk.shell.framework;

import com.obtalor.sdk.GameActivity;
import com.obtalor.sdk.Start;

import java.lang.reflect.Field;

/**
 * The game started anew, so that YSDKApi.init starts the shell again with this test's application and activity:
 * Robolectric gives each test a new application but keeps the classes' static state, where the shell from an
 * earlier test would stay started with that test's application. The loaded modules stay, as they were loaded.
 */
public class ShellStart {

    public static GameActivity launch() throws Exception {
        Field instance = YSDKSystem.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Start.launch();
    }

    /** The QQ app id of assets/ysdkconf.ini, the one the shell sends. */
    public static final String QQ_APP_ID = "1106518234";
}
