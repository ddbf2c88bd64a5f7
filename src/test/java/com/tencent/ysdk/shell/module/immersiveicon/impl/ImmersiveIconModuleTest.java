package com.tencent.ysdk.shell.module.immersiveicon.impl;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleTest;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconApiImpl;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftApiImpl;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxModuleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** The features the game shows in its own UI, fetched after a QQ sign-in: their pages and red points. */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveIconModuleTest {

    /**
     * The same device at both logins means the same QQ user, so the second fetch must keep that
     * user's read state.
     */
    @Test
    public void aFeatureFetchedAtLoginOpensItsPageAndItsRedPointGoesOutForGood() throws Exception {
        Start.launch();
        Map<String, Boolean> red = new HashMap<>();
        // Keeps only each feature's latest red-point state, so the asserts read where it ended up.
        ImmersiveIconApiImpl.getInstance().regOnStateChangeListener(red::put);
        MsgBoxModuleTest.qqLogin("immersive-page");
        assertEquals(Boolean.TRUE, red.get("launchGift"));
        // Set before the page opens, since the page URL carries it as uid=role-7.
        LaunchGiftApiImpl.getInstance().setGameUID("role-7");
        ImmersiveIconApiImpl.getInstance().performFeature("launchGift");
        Start.settle(300);
        String page = IconModuleTest.page();
        assertTrue(page, page.startsWith("https://ysdk.qq.com/icon/page/launchGift?pkg=com.obtalor.legendhero.yyb"));
        assertTrue(page, page.contains("uid=role-7"));
        assertEquals(Boolean.FALSE, red.get("launchGift"));
        // read once, it stays out when the features are fetched again at the next login
        YSDKApi.logout();
        // Emptied so the check below sees only what the second login's fetch reported.
        red.clear();
        MsgBoxModuleTest.qqLogin("immersive-page");
        assertEquals(Boolean.FALSE, red.get("launchGift"));
    }
}
