package com.obtalor.sdk;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.obtalor.gamecenter.sdk.pbase.SDKHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GameActivity's panel, each button clicked as a user clicks it. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
    }

    /** The message the game's engine got for {@code method}, waiting for the work off the UI thread. */
    static String unity(String method) throws InterruptedException {
        // Matches the method's call anywhere in a message, whatever object it goes to, and returns
        // the first match's argument; an empty method matches any message containing ".(".
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                String prefix = "." + method + "(";
                int at = item.msg.indexOf(prefix);
                if (at >= 0) return item.msg.substring(at + prefix.length(), item.msg.length() - 1);
            }
            Start.settle(50);
        }
        fail("no message to " + method);
        return null;
    }

    @Test
    public void opensFullScreenWithItsSixteenButtons() {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertNotNull(Start.find("获取metadata"));
        assertTrue(Start.find("梦想超市游客绑定") instanceof Button);
        // The top window shows 16 visible non-empty texts, the sixteen button labels.
        assertEquals(16, Start.texts(Start.top()).size());
    }

    @Test
    public void metadataButtonLogsTheManifestValue() {
        Start.click("获取metadata");
        // The metadata button logs the manifest value under the GSDK tag.
        assertTrue(ShadowLog.getLogsForTag("GSDK").stream().anyMatch(l -> l.msg.equals("metadata=meta1111")));
    }

    @Test
    public void webviewOpensTheActivityPageWithoutFrame() {
        Start.click("webview");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The web view is the content frame's direct child, so nothing wraps the page.
        View content = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("the page fills the dialog, no frame around it", content instanceof WebView);
        assertEquals("http://activity.example:8100/activity/?id=3886&uid=1000000001",
                shadowOf((WebView) content).getLastLoadedUrl());
    }

    @Test
    public void permissionButtonAsksAndHandsTheAnswerToItsNames() throws Exception {
        Start.click("申请权限");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Answering camera granted and storage denied sends the engine a JSON array naming only
        // the denied permission.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[\"android.permission.WRITE_EXTERNAL_STORAGE\"]", unity("222"));
    }

    @Test
    public void archiveUploadedIsDownloadedBack() throws Exception {
        // The archive is the package-named prefs file: it is written, uploaded, deleted, then
        // downloaded, and must come back byte for byte.
        File prefs = new File("/data/data/" + activity.getPackageName() + "/shared_prefs/" + activity.getPackageName() + ".xml");
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), "<map><int name=\"level\" value=\"7\" /></map>".getBytes(StandardCharsets.UTF_8));
        assertEquals(prefs.getPath(), SDKHelper.getGameUIDPath());
        Start.click("上传用户存档");
        assertEquals(1, new JSONObject(unity("222")).getInt("status"));
        ShadowLog.clear();
        // The log is cleared first so the second 222 read is the download's answer, not the
        // upload's.
        prefs.delete();
        Start.click("下载云存档");
        assertEquals(1, new JSONObject(unity("222")).getInt("status"));
        assertEquals("<map><int name=\"level\" value=\"7\" /></map>", new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void base64ButtonReplacesTheOlderCopy() throws Exception {
        File file = new File("/data/data/" + activity.getPackageName() + "/shared_prefs/1111_tmp.xml");
        file.getParentFile().mkdirs();
        // An older 100000-byte copy is written first; after BASE64 the file must hold something
        // smaller but not empty.
        Files.write(file.toPath(), new byte[100000]);
        Start.click("BASE64");
        assertTrue(file.exists());
        assertTrue(file.length() > 0 && file.length() < 100000);
    }

    @Test
    public void guestLoginsReachTheAccountServer() throws Exception {
        Start.click("游客登录1");
        JSONObject guest = new JSONObject(unity("111111"));
        assertEquals(1, guest.getInt("status"));
        // Cleared between logins so that the second 111111 read is the server login's answer.
        ShadowLog.clear();
        Start.click("游客选服登录2");
        JSONObject server = new JSONObject(unity("111111"));
        // The server login reuses the first login's guid, adds serverid 1, and goes through the
        // account server's lg2 request.
        assertEquals(guest.getJSONObject("data").getString("guid"), server.getJSONObject("data").getString("guid"));
        assertEquals("1", server.getJSONObject("data").getString("serverid"));
        assertTrue(StandInServer.get().served.contains("POST account.service.example/vr/lg2"));
    }

    @Test
    public void gameServerLoginAfterTheGameLoginEntersTheServer() throws Exception {
        Start.realName("19900101");
        Start.click("网游登录");
        Start.pass(4100);
        Start.click("QQ登录");
        Start.click("登录");
        String aid = new JSONObject(unity("1111")).getJSONObject("data").getString("aid");
        ShadowLog.clear();
        Start.click("网游模拟选服登录");
        // unity("") matches the first message whose method name is empty; it must carry status 1
        // and a roleId made of the account's aid followed by _1.
        JSONObject server = new JSONObject(unity(""));
        assertEquals(1, server.getInt("status"));
        assertEquals(aid + "_1", server.getJSONObject("data").getString("roleId"));
    }

    @Test
    public void exitAsksThenEndsTheGame() {
        Start.click("退出");
        assertTrue(Start.find("确定要退出游戏吗？") != null);
        // A temporary SecurityManager catches System.exit: checkPermission allows everything else
        // to proceed, and checkExit turns the exit into an exception carrying its status.
        SecurityManager previous = System.getSecurityManager();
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
            Start.click("确定");
            // Reached only if 确定 returned without calling exit.
            fail("the game did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is put back even when an assertion fails.
            System.setSecurityManager(previous);
        }
        // Besides calling exit, the activity is finishing.
        assertTrue(activity.isFinishing());
    }
}
