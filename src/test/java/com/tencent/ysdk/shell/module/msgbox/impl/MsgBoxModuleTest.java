/*
 * Tests the message box. setUp launches the shell before each test, and tearDown logs out so each
 * test starts signed out. qqLogin is also used by other test classes: it fixes the device id,
 * registers a real name for the open id derived from it, and logs in with QQ. That same open id,
 * after the "YSDK MSGBOX" prefix, keys the stored map of message ids to items that
 * ObjectStorageHelper reads and writes. fetched counts the message-list requests served so far, so
 * tests compare counts taken before and after a step. message builds a game-side item with an id
 * derived from its show type.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.provider.Settings;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleTest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

/** The message box: the messages fetched after a QQ sign-in, and those the game shows itself. */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxModuleTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
    }

    @After
    public void tearDown() throws Exception {
        // Logging out lets the next test's login start from a signed-out shell, and the settle
        // gives the logout's queued work time to run.
        YSDKApi.logout();
        Start.settle(100);
    }

    /**
     * Signs in with QQ on a device of its own (the QQ user follows the device), as a user who registered an adult's
     * real name; returns the user's open id.
     */
    public static String qqLogin(String device) throws Exception {
        // The device id must be set before the login, because the open id computed next is only
        // right if the login sees this same device.
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // For example, device "msg-kept" gives the upper-cased MD5 of "1106518234:msg-kept"; a
        // test can compute this before logging in and seed storage under it.
        String openid = StandInServer.md5("1106518234:" + device).toUpperCase();
        Start.realName(openid, "19900101");
        YSDKApi.login(ePlatform.QQ);
        // The message list is not fetched within this settle; it comes about three seconds after
        // the login.
        Start.settle(1500);
        return openid;
    }

    /** The message lists served so far (the server serves the whole JVM). */
    private static int fetched() {
        // The served list lives for the whole JVM, so callers take a count before a step and check
        // how much it grew.
        return Collections.frequency(StandInServer.get().served, "GET ysdk.qq.com/msg/msg_push");
    }

    private static MsgItem message(int showType, String title) {
        MsgItem item = new MsgItem();
        item.setMessageId("game-" + showType);
        item.setShowType(showType);
        item.setTitle(title);
        item.setText("text of " + title);
        // End time is in seconds: ten minutes from now, so the item is still live while the test
        // runs.
        item.setEndTime(System.currentTimeMillis() / 1000 + 600);
        return item;
    }

    @Test
    public void threeSecondsAfterALoginTheUsersMessageShowsAndItsShowIsCounted() throws Exception {
        int before = fetched();
        String openid = qqLogin("msg-login");
        assertEquals(before, fetched());
        Start.settle(3000);
        assertEquals(before + 1, fetched());
        assertNotNull(Start.find("欢迎回来"));
        @SuppressWarnings("unchecked")
        Map<String, MsgItem> kept = (Map<String, MsgItem>) ObjectStorageHelper.read("YSDK MSGBOX" + openid);
        assertEquals(1, kept.size());
        assertEquals(0, kept.values().iterator().next().getShowFrequency());
    }

    @Test
    public void aKeptMessageWithNoShowLeftIsNamedToTheServerAndAnExpiredOneDropped() throws Exception {
        String openid = StandInServer.md5("1106518234:msg-kept").toUpperCase();
        HashMap<String, MsgItem> kept = new HashMap<>();
        // spent keeps message's unset show frequency, while old has shows left but an end time one
        // second after the epoch, so it has long expired.
        MsgItem spent = message(1, "spent");
        spent.setMessageId("spent-1");
        kept.put("spent-1", spent);
        MsgItem old = message(1, "old");
        old.setMessageId("old-1");
        old.setShowFrequency(3);
        old.setEndTime(1);
        kept.put("old-1", old);
        // Saved before the login, so the fetch that follows the login reads it.
        ObjectStorageHelper.save("YSDK MSGBOX" + openid, kept);
        qqLogin("msg-kept");
        Start.settle(3000);
        // The "&" after "spent-1" proves the list named only the spent message; the expired one is
        // not sent.
        assertTrue(ShadowLog.getLogsForTag("YSDK_SERVER").stream()
                .anyMatch(l -> l.msg.contains("/msg/msg_push?") && l.msg.contains("msg_list=spent-1&")));
        @SuppressWarnings("unchecked")
        Map<String, MsgItem> now = (Map<String, MsgItem>) ObjectStorageHelper.read("YSDK MSGBOX" + openid);
        assertFalse(now.containsKey("old-1"));
        assertTrue(now.containsKey("spent-1"));
    }

    @Test
    public void theGameShowsAMessageAsPopupTipsToastOrPage() throws Exception {
        // Show type 1 is a popup with a button; clicking the button closes the popup and opens its
        // URL as a page.
        MsgBoxApiImpl.getInstance().showMsgBoxObj(new JSONObject().put("message_id", "json-1").put("show_type", 1)
                .put("title", "新活动").put("text", "点击参加").put("push_button_text", "参加")
                .put("push_button_url", "https://ysdk.qq.com/msg/page/json-1").toString());
        Start.settle(100);
        assertNotNull(Start.find("新活动"));
        assertTrue(Start.click("参加"));
        Start.settle(300);
        assertNull(Start.find("新活动"));
        assertEquals("https://ysdk.qq.com/msg/page/json-1", IconModuleTest.page());

        // Type 2 shows a tips view whose only texts are the title and then the text.
        MsgBoxApiImpl.getInstance().showMsgBoxObj(message(2, "tips"));
        Start.settle(100);
        assertNotNull(Start.top().findViewById(Res.id("ysdk_msg_box_tips_msg")));
        assertEquals(Arrays.asList("tips", "text of tips"), Start.texts(Start.top()));
        MsgBoxApiImpl.getInstance().showMsgBoxObj(message(3, "toast"));
        Start.settle(100);
        // Type 3 is a toast that joins the title and text with a newline.
        assertEquals("toast\ntext of toast", ShadowToast.getTextOfLatestToast());
        MsgItem page = message(4, "page");
        // Type 4 opens the item's H5 URL as a page.
        page.setH5Url("https://ysdk.qq.com/msg/page/game-4");
        MsgBoxApiImpl.getInstance().showMsgBoxObj(page);
        Start.settle(300);
        assertEquals("https://ysdk.qq.com/msg/page/game-4", IconModuleTest.page());
    }

    @Test
    public void aMessageWithNoShowLeftOrPastItsEndOrWithTheBoxSwitchedOffIsNotShown() throws Exception {
        MsgItem spent = message(3, "spent");
        spent.setShowFrequency(-1);
        MsgBoxApiImpl.getInstance().showMsgBoxObj(spent);
        MsgItem ended = message(3, "ended");
        ended.setEndTime(System.currentTimeMillis() / 1000 - 1);
        MsgBoxApiImpl.getInstance().showMsgBoxObj(ended);

        // The cloud setting is parsed before the new module's init, so that module starts with the
        // box switched off.
        ConfigManager.getInstance().parseCloudConf("{\"YSDK_MSG_BOX_SWITCH\":\"false\"}");
        MsgBoxModule off = new MsgBoxModule();
        off.init();
        off.showObjMsg(message(3, "off"));
        off.showJsonMsg("{\"message_id\":\"off-1\",\"show_type\":3}");
        Start.settle(100);
        // All four messages are toasts, so the absence of any toast shows that none of them was
        // shown.
        assertNull(ShadowToast.getLatestToast());
    }
}
