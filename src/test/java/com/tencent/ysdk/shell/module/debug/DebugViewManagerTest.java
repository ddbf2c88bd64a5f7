/*
 * Seeds the preference key_debug_http_domain with the test domain before launch, which makes the
 * shell show a debug button three seconds after start. The test opens the debug view and copies
 * its info to the clipboard, checking the opening lines. It then reopens the view and switches to
 * the formal domain, read back through YSDKSystem.getDomain.
 */
package com.tencent.ysdk.shell.module.debug;

import android.content.ClipboardManager;
import android.content.Context;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class DebugViewManagerTest {

    @Test
    public void onTheTestDomainTheDebugIconCopiesTheInfoAndSwitchesToTheFormalDomain() throws Exception {
        // commit writes at once, so the domain is stored before the launch below.
        getApplication().getSharedPreferences("ysdk_share_data", Context.MODE_PRIVATE).edit()
                .putString("key_debug_http_domain", "https://ysdktest.qq.com").commit();
        Start.launch();
        assertNull("shown after 3 s", Start.find("调试"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(Start.click("调试"));
        assertNotNull(Start.find("当前域名：https://ysdktest.qq.com"));
        assertTrue(Start.click("复制调试信息"));
        ClipboardManager clipboard = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the info text. Only its first two lines are checked: the
        // package name, then the appid.
        String info = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(info, info.startsWith("pkgName: " + getApplication().getPackageName() + "\nappid: 1106518234"));
        assertNull("the view closes", Start.find("复制调试信息"));
        assertTrue(Start.click("调试"));
        assertTrue(Start.click("切换到正式环境"));
        assertEquals("https://ysdk.qq.com", YSDKSystem.getInstance().getDomain());
    }
}
