package com.tencent.ysdk.shell.module.launchgift.impl;

import android.content.Intent;
import android.webkit.WebView;

import com.obtalor.sdk.GameActivity;
import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.framework.web.WebPages;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftApiImpl;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxModuleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.RuntimeEnvironment.getApplication;

/** The launch gift: a launch from the app store, its gift page, and the gift the page hands to the game. */
@RunWith(RobolectricTestRunner.class)
public class LaunchGiftModuleTest {

    /**
     * The app store launches the game with its launch extras: the game is told of a gift, opens its page, and the page
     * hands the gift over.
     */
    @Test
    public void aLaunchFromTheAppStoreOpensTheGiftPageWhichHandsTheGiftToTheGame() throws Exception {
        StandInServer.start();
        getApplication().getApplicationInfo().nativeLibraryDir = getApplication().getDir("lib", 0).getPath();
        // These two extras make this an app-store launch; the gift check below depends on them.
        Intent launch = new Intent(getApplication(), GameActivity.class)
                .putExtra("INTENT_LAUNCH_FROM_YYB", true).putExtra("INTENT_LAUNCH_FROM_YYB_PARAM", "guid-42");
        Robolectric.buildActivity(GameActivity.class, launch).setup();
        Start.settle(1000);
        assertTrue(LaunchGiftApiImpl.getInstance().checkLaunchGift());
        List<Object> gift = new ArrayList<>();
        // Collects conf, ts and sig in that order, the order the last assert compares against.
        LaunchGiftApiImpl.getInstance().regOnLaunchGiftListener((conf, ts, sig) -> gift.addAll(Arrays.asList(conf, ts, sig)));
        MsgBoxModuleTest.qqLogin("gift-launch");
        // Set before the page opens, since its URL carries uid=role-9.
        LaunchGiftApiImpl.getInstance().setGameUID("role-9");
        LaunchGiftApiImpl.getInstance().showLaunchGiftView();
        Start.settle(300);
        WebView web = WebPages.webView();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://ysdk.qq.com/icon/page/launchGift?") && page.contains("uid=role-9"));
        // Opening the page takes the pending gift, so the check now answers false.
        assertFalse(LaunchGiftApiImpl.getInstance().checkLaunchGift());
        // The bridge call carries ts as text in the URL, and the listener gets it as the long
        // 1700000000L.
        WebPages.call(web, "jsb://notifyLaunchGift/1/cb?conf=gift-7&sig=s1g&ts=1700000000");
        assertEquals(Arrays.asList("gift-7", 1700000000L, "s1g"), gift);
    }
}
