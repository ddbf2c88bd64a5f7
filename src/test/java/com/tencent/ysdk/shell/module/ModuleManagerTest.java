package com.tencent.ysdk.shell.module;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import standin.StandInServer;

import static org.junit.Assert.*;

/** Launching the game starts the shell: its settings, its modules, the cloud settings pull. */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    /** Modules keeping Module's own selfCheck, which logs "selfCheck <name>". */
    private static final List<String> BASE_CHECKED = Arrays.asList("stat", "msgBox", "user_guest", "user",
            "immersiveIcon", "h5game", "icon");
    /** What ModuleManager.init() loads. */
    private static final List<String> PRELOADED = Arrays.asList("stat", "msgBox", "user_qq", "user_wx", "user_guest",
            "user", "pay", "immersiveIcon", "h5game", "icon");

    /** The settings as shipped (a test below changes them) and only this test's requests. */
    @Before
    public void shippedSettings() throws Exception {
        field(Config.class, "sLocalConfig").set(null, ini());
        StandInServer.start().served.clear();
    }

    /**
     * Each key=value line of the asset becomes one Properties entry. try-with-resources closes the
     * stream even if load throws.
     */
    private static Properties ini() throws Exception {
        Properties ini = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ysdkconf.ini")) {
            ini.load(in);
        }
        return ini;
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Module> modules() throws Exception {
        // mModules is read from the singleton by reflection, so a test sees exactly which names
        // were loaded. The unchecked cast relies on the map going from names to Module.
        return (Map<String, Module>) field(ModuleManager.class, "mModules").get(ModuleManager.getInstance());
    }

    private static boolean logged(String tag, String msg) {
        // True if any log line for the tag equals msg exactly; a line that only contains it does
        // not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void launchingTheGameStartsTheShell() throws Exception {
        Start.launch();
        assertTrue(modules().keySet().toString(), modules().keySet().containsAll(PRELOADED));
        assertNull("a name no module has", ModuleManager.getInstance().getModuleByName("noSuchModule"));
        assertEquals("1106518234", YSDKSystem.getInstance().getQQAppId());
        assertEquals("wx5d2e8a3c61f94b07", YSDKSystem.getInstance().getWXAppId());
        assertEquals("1106518234", YSDKSystem.getInstance().getOfferId());
        // The settings request can arrive after launch returns, so this polls up to 200 times,
        // each after settle(50). The assertion below then prints the served list if the request
        // never came.
        for (int i = 0; i < 200 && !StandInServer.get().served.contains("GET ysdk.qq.com/conf/get_ysdk_update_conf"); i++) {
            Start.settle(50);
        }
        assertTrue(StandInServer.get().served.toString(), StandInServer.get().served.contains("GET ysdk.qq.com/conf/get_ysdk_update_conf"));
        // The shipped settings leave dev mode off, so not even stat logs its selfCheck.
        assertFalse("no self-check outside dev mode", logged("Module", "selfCheck stat"));
    }

    @Test
    public void anEmptyIdSkipsItsModuleWithATipAndDevModeChecksEveryLoadedModule() throws Exception {
        Properties ini = ini();
        ini.setProperty("WX_APP_ID", "");
        ini.setProperty("OFFER_ID", "");
        // In this test, dev mode and its self-check toasts go with pointing YSDK_URL at the test
        // host.
        ini.setProperty("YSDK_URL", "https://ysdktest.qq.com");
        field(Config.class, "sLocalConfig").set(null, ini);
        Start.launch();
        assertFalse(modules().containsKey("user_wx"));
        assertFalse(modules().containsKey("pay"));
        assertTrue(ShadowToast.showedToast("微信 AppId 未配置, 微信登录模块未加载"));
        assertTrue(ShadowToast.showedToast("OfferId 未配置, 支付模块未加载"));
        assertTrue(ShadowToast.showedToast("YSDK 自检开始"));
        assertTrue(ShadowToast.showedToast("YSDK 自检结束"));
        // Only modules in BASE_CHECKED are expected to log the line. The other loaded ones do not
        // keep Module's own selfCheck, and user_wx and pay are not loaded at all.
        for (String name : BASE_CHECKED) assertTrue(name, logged("Module", "selfCheck " + name));
    }
}
