package com.obtalor.gamecenter.sdk.pbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.sdk.Start;
import com.obtalor.sdk.base.SharePreSaver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** SDKHelper, called as the game's engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
    }

    /** The message the engine's game object got for {@code method}, waiting for the work off the UI thread. */
    private static String unity(String method) throws InterruptedException {
        // Matches only messages that start with GameSDK. followed by the method, and returns the
        // argument with that prefix and the closing parenthesis cut off; it polls for about five
        // seconds.
        String prefix = "GameSDK." + method + "(";
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.startsWith(prefix)) return item.msg.substring(prefix.length(), item.msg.length() - 1);
            }
            Start.settle(50);
        }
        fail("no message to " + method);
        return null;
    }

    @Test
    public void archivePathIsTheEnginesPrefsFileWhenItExists() throws Exception {
        String pkg = activity.getPackageName();
        // The archive path is the engine's player-prefs file, pkg.v2.playerprefs.xml under
        // /data/data/pkg/shared_prefs.
        File prefs = new File("/data/data/" + pkg + "/shared_prefs/" + pkg + ".v2.playerprefs.xml");
        prefs.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so either outcome passes.
        assertTrue(prefs.createNewFile() || prefs.exists());
        assertEquals(prefs.getPath(), SDKHelper.getGameArchivePath());
        prefs.delete();
        // Once the file is gone, the path comes back as an empty string rather than null.
        assertEquals("", SDKHelper.getGameArchivePath());
    }

    @Test
    public void userDataIsTheEnginesPrefsAsText() throws Exception {
        // Empty while the package-named prefs hold nothing; once uid and level are committed, both
        // come back in the JSON text.
        assertEquals("", SDKHelper.GetUserData(activity));
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putString("uid", "1001").putInt("level", 7).commit();
        JSONObject data = new JSONObject(SDKHelper.GetUserData(activity));
        assertEquals("1001", data.getString("uid"));
        assertEquals("7", data.getString("level"));
    }

    @Test
    public void clipboardGivesBackPlainTextOnly() {
        SDKHelper.setClipboardStr("邀请码 123");
        assertEquals("邀请码 123", SDKHelper.getClipboardStr());
        // Setting null leaves no plain text, so the read gives an empty string rather than null.
        SDKHelper.setClipboardStr(null);
        assertEquals("", SDKHelper.getClipboardStr());
    }

    @Test
    public void goToMarketOpensTheMarketWhenInstalled() {
        String market = "com.tencent.android.qqdownloader";
        SDKHelper.goToMarket(market);
        // Nothing starts while the market app is absent; registering a launcher activity for its
        // package makes the same call start exactly that component.
        assertNull("not installed", shadowOf(getApplication()).getNextStartedActivity());
        ComponentName main = new ComponentName(market, market + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        SDKHelper.goToMarket(market);
        assertEquals(main, shadowOf(getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void showDialogShowsTheTextUntilConfirmed() {
        SDKHelper.showDialog("活动已结束");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Start.texts(dialog.getWindow().getDecorView()).contains("活动已结束"));
        Start.click("确定");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webPageOpensTheActivityPageWithTheActivityData() throws Exception {
        // activityData is filled only for the duration of the call and cleared in finally, so the
        // page's data must be captured at call time.
        Global.activityData.put("sign", "3");
        try {
            SDKHelper.showWebPage("7");
        } finally {
            Global.activityData.clear();
        }
        Start.settle(100);
        // After the dialog's work settles, its web view is found and its last loaded URL is
        // parsed.
        Uri page = Uri.parse(shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("web.service.example", page.getHost());
        assertEquals("7", page.getQueryParameter("id"));
        // The data parameter is the activity data as JSON, encoded in URL-safe Base64.
        assertEquals("{\"sign\":\"3\"}", new String(Base64.decode(page.getQueryParameter("data"), Base64.URL_SAFE),
                StandardCharsets.UTF_8));
    }

    /**
     * Searches the view tree depth first for the first WebView; a view that is not a group ends
     * the loop at once, and null means none was found.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) view).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void activityPageOfThisGameIsOpenedByTheEngine() throws Exception {
        SDKHelper.activityPage("[1,2]", "8");
        // For this game the engine receives the activity page's base URL through JumpActivity.
        assertEquals("http://web.service.example/activity/", unity("JumpActivity"));
    }

    @Test
    public void contentCheckRefusesOnlyEmptyTextWithoutTheKeyList() throws Exception {
        assertEquals(1, new JSONObject(SDKHelper.checkInvalidContentT("小明")).getInt("status"));
        // Without the key list only empty text is refused: status 1 for a name, 0 for empty text.
        assertEquals(0, new JSONObject(SDKHelper.checkInvalidContentT("")).getInt("status"));
    }

    @Test
    public void nicknameUpdateIsSentAndKeptWhenAccepted() throws Exception {
        SDKHelper.updateUserT("小明", "13800000000", "OnNick");
        JSONObject answer = new JSONObject(unity("OnNick"));
        assertEquals(1, answer.getInt("status"));
        assertEquals("小明", answer.getJSONObject("data").getString("nickname"));
        // An accepted nickname is posted to upNck, echoed to the OnNick callback and saved as
        // nickname in the prefs.
        assertTrue(StandInServer.get().served.contains("POST account.service.example/user_v2/upNck"));
        assertEquals("小明", SharePreSaver.get(activity, "nickname", ""));
    }

    @Test
    public void nicknameRefusedLocallyIsNotSent() throws Exception {
        int served = StandInServer.get().served.size();
        SDKHelper.updateUserT("", "", "OnNick");
        assertEquals(0, new JSONObject(unity("OnNick")).getInt("status"));
        // The served count is unchanged, so the empty nickname was never sent, and nothing was
        // saved.
        assertEquals(served, StandInServer.get().served.size());
        assertEquals("", SharePreSaver.get(activity, "nickname", ""));
    }

    @Test
    public void restartLaunchesTheGameAgainAndEndsThisProcess() {
        SDKHelper.doRestart(0);
        Intent restart = shadowOf(getApplication()).getNextStartedActivity();
        // doRestart starts this activity again with CLEAR_TOP set and kills its own process.
        assertEquals(activity.getComponentName(), restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
