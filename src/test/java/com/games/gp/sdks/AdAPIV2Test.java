/*
 * Drives AdAPIV2 under Robolectric as a game engine would, and checks the messages the engine
 * receives, read back from the "Unity" log tag as lines of the form AdObj.<method>(json). Most
 * tests take a real ad from the server's config through ad(), load it, show it, then click or wait
 * in the shown activity. They assert on OnLoadResult, OnDisplayEvent, OnPlayResult and
 * OnCloseEvent as they arrive. Because the seen counter moves forward, each unity() call consumes
 * messages, so the order of unity() calls must follow the order in which the messages are logged.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.view.View;

import com.games.gp.sdks.ad.util.Utils;
import com.obtalor.sdk.Start;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.*;

/** The ads, called as the game's engine calls AdAPIV2, with the GDT channel and the bidding config of the server. */
@RunWith(RobolectricTestRunner.class)
public class AdAPIV2Test {

    @Before
    public void setUp() throws Exception {
        Start.launch();
        // unity() builds its prefix from this same object name, so the two must match.
        AdAPIV2.setEventObjName("AdObj");
    }

    /** Messages to the engine already taken by unity(). */
    private int seen;

    /** The next message the engine's ad object got for {@code method}, waiting for it. */
    private JSONObject unity(String method) throws Exception {
        // For a line AdObj.OnConfig({"status":1}), dropping the prefix and the final ")" leaves
        // {"status":1}.
        String prefix = "AdObj." + method + "(";
        // Rescans up to 100 times with Start.settle(50) between rounds before failing.
        for (int i = 0; i < 100; i++) {
            java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
            for (int at = seen; at < logs.size(); at++) {
                String msg = logs.get(at).msg;
                if (msg.startsWith(prefix)) {
                    // Messages before the match are passed over too. A later wait for one of
                    // those, even for another method, will not find it.
                    seen = at + 1;
                    return new JSONObject(msg.substring(prefix.length(), msg.length() - 1));
                }
            }
            Start.settle(50);
        }
        fail("no message to " + method);
        return null;
    }

    /** The ad of pool {@code type} in the server's config, as the engine hands it back. */
    private String ad(int type) throws Exception {
        // Asks for the config on every call, so each call consumes a fresh OnConfig message.
        AdAPIV2.getAdConfig("AdObj", "OnConfig");
        JSONArray pools = unity("OnConfig").getJSONArray("data");
        for (int i = 0; i < pools.length(); i++) {
            if (pools.getJSONObject(i).getInt("pool_type") == type) {
                // Wraps the pool's first ad_detail with site 3. Tests compare this exact string
                // with the revert the SDK echoes back.
                return new JSONObject().put("ad_detail", pools.getJSONObject(i).getJSONArray("ad_detail").getString(0))
                        .put("site", 3).toString();
            }
        }
        throw new AssertionError("no pool " + type);
    }

    private JSONObject load(String ad) throws Exception {
        // Sends the one ad as a JSON array of a single element.
        AdAPIV2.LoadAd(3, "[" + ad + "]");
        return unity("OnLoadResult");
    }

    private static View topView(String id) {
        // Resolves the view id by resource name, then looks it up in the activity Start.top()
        // returns.
        return Start.top().findViewById(Utils.getId(AdAPIV2.getActivity(), id, "id"));
    }

    @Test
    public void adConfigComesFromTheBiddingServer() throws Exception {
        AdAPIV2.getAdConfig("AdObj", "OnConfig");
        JSONObject config = unity("OnConfig");
        assertEquals(1, config.getInt("status"));
        // The config is expected to hold six pools.
        assertEquals(6, config.getJSONArray("data").length());
        assertTrue(config.getJSONArray("data").getJSONObject(0).getJSONArray("ad_detail").getString(0).startsWith("gdt|"));
        assertTrue(StandInServer.get().served.contains("POST api.bidding.example/biddingad/getBiddingConfig"));
    }

    @Test
    public void hasAdTypeAnswersForChannelsOfThisBuild() {
        assertTrue(AdAPIV2.hasAdType("GDT", 6));
        // Per these assertions, type 6 exists for the gdt channel and type 5 does not.
        assertFalse("no ad type 5", AdAPIV2.hasAdType("gdt", 5));
        assertFalse("the test channel's class is not in the build", AdAPIV2.hasAdType("test", 0));
        assertFalse(AdAPIV2.hasAdType("nosuch", 0));
    }

    @Test
    public void videoLoadsPlaysRewardsAndCloses() throws Exception {
        String ad = ad(1);
        JSONObject loaded = load(ad);
        assertEquals(1, loaded.getInt("result"));
        assertEquals(ad, loaded.getJSONObject("revert").toString());
        AdAPIV2.ShowAd(0, ad);
        unity("OnDisplayEvent");
        // Idles the main looper for 16 seconds so the video can play to its end before
        // OnPlayResult is read.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(1, unity("OnPlayResult").getInt("result"));
        assertTrue(Start.click("关闭"));
        unity("OnCloseEvent");
    }

    @Test
    public void loadGoesOnPastAChannelNotInTheBuild() throws Exception {
        String ad = ad(1);
        // The first entry names the test channel. Load moves past it, and the revert carries the
        // second ad.
        AdAPIV2.LoadAd(3, "[{\"ad_detail\":\"test|1||2|1|99|1\",\"site\":3}," + ad + "]");
        assertEquals(ad, unity("OnLoadResult").getJSONObject("revert").toString());
    }

    @Test
    public void videoClosedBeforeItsEndIsSkipped() throws Exception {
        String ad = ad(1);
        load(ad);
        AdAPIV2.ShowAd(0, ad);
        unity("OnDisplayEvent");
        Start.click("关闭");
        // OnCloseEvent is waited for first because, when the video is closed early, it is logged
        // before OnPlayResult.
        unity("OnCloseEvent");
        JSONObject played = unity("OnPlayResult");
        assertEquals(0, played.getInt("result"));
        assertEquals("跳过", played.getString("msg"));
    }

    @Test
    public void videoNeverLoadedFailsToPlay() throws Exception {
        // Replaces the number after the empty field, so "gdt|1||2|…" becomes "gdt|1||unloaded|…",
        // an ad that was never loaded, and the show fails with "cache error".
        String ad = ad(1).replaceAll("\\|\\|\\d+\\|", "||unloaded|");
        AdAPIV2.ShowAd(0, ad);
        JSONObject played = unity("OnPlayResult");
        assertEquals(0, played.getInt("result"));
        assertEquals("cache error", played.getString("msg"));
    }

    @Test
    public void bannerShowsHidesAndShowsAgain() throws Exception {
        String ad = ad(0);
        assertEquals(1, load(ad).getInt("result"));
        AdAPIV2.ShowAd(0, ad);
        unity("OnDisplayEvent");
        // Gives the banner time to lay out before its height is read.
        Start.settle(100);
        assertTrue(AdAPIV2.getBannerHeight() > 0);
        AdAPIV2.hideBanner();
        Start.settle(100);
        // After hideBanner, the height reads 0 until the next show.
        assertEquals(0, AdAPIV2.getBannerHeight());
        AdAPIV2.ShowAd(0, ad);
        unity("OnDisplayEvent");
        Start.settle(100);
        assertTrue(AdAPIV2.getBannerHeight() > 0);
    }

    @Test
    public void bannerClosedByTheUserIsLoadedAnewOnTheNextShow() throws Exception {
        String ad = ad(0);
        load(ad);
        AdAPIV2.ShowAd(0, ad);
        unity("OnDisplayEvent");
        assertTrue(Start.click("×"));
        unity("OnCloseEvent");
        assertEquals(0, AdAPIV2.getBannerHeight());
        AdAPIV2.ShowAd(0, ad);
        // A banner the user closed is not shown again directly: the next ShowAd first produces a
        // new OnLoadResult.
        assertEquals(1, unity("OnLoadResult").getInt("result"));
        Start.settle(100);
        assertTrue(AdAPIV2.getBannerHeight() > 0);
    }

    @Test
    public void templateAdShowsInItsActivityAndClosesWithItsMessage() throws Exception {
        String ad = ad(3);
        load(ad);
        AdAPIV2.ShowAd(0, ad);
        assertEquals("rendered", 1, unity("OnPlayResult").getInt("result"));
        // Takes the fourth pipe-separated field, which the shown ad displays after its label. For
        // "test|1||2|1|99|1" that field would be "2".
        String unit = new JSONObject(ad).getString("ad_detail").split("\\|")[3];
        assertTrue(Start.texts(Start.top()).toString().contains("广告 " + unit));
        View close = topView("gdt_close");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        unity("OnCloseEvent");
        assertTrue(((Activity) close.getContext()).isFinishing());
    }

    @Test
    public void templateAdClosedInsideTheAdClosesItsActivity() throws Exception {
        String ad = ad(2);
        load(ad);
        AdAPIV2.ShowAd(0, ad);
        unity("OnPlayResult");
        // The activity is captured before the close, since the top activity can change once it
        // finishes.
        Activity shown = (Activity) topView("gdt_close").getContext();
        assertTrue(Start.click("×"));
        unity("OnCloseEvent");
        assertTrue(shown.isFinishing());
    }

    @Test
    public void selfRenderAdShowsInItsActivityAndCloses() throws Exception {
        String ad = ad(4);
        load(ad);
        AdAPIV2.ShowAd(0, ad);
        JSONObject played = unity("OnPlayResult");
        assertEquals(1, played.getInt("result"));
        assertEquals(ad, played.getJSONObject("revert").toString());
        String unit = new JSONObject(ad).getString("ad_detail").split("\\|")[3];
        assertTrue(Start.texts(Start.top()).containsAll(java.util.Arrays.asList("广告 " + unit, "浏览")));
        View close = topView("gdt_close");
        close.performClick();
        unity("OnCloseEvent");
        assertTrue(((Activity) close.getContext()).isFinishing());
    }

    @Test
    public void splashShowsOnLoadAndClosesWhenItsTimeIsUp() throws Exception {
        // A splash ad shows as soon as it loads, with no ShowAd call.
        assertEquals(1, load(ad(6)).getInt("result"));
        unity("OnDisplayEvent");
        assertEquals(1, unity("OnPlayResult").getInt("result"));
        View skip = topView("skip_view");
        // The skip view's text is expected to end in 5, and idling 6 seconds runs it out.
        assertTrue(Start.texts(skip).get(0).endsWith("5"));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        unity("OnCloseEvent");
        assertTrue(((Activity) skip.getContext()).isFinishing());
    }

    @Test
    public void adResultsAreLoggedToTheBiddingServer() throws Exception {
        AdAPIV2.sendLTLog("gdt", 1, 3, null, "note");
        // Polls the served list for the log request for up to 100 rounds, then settles another 200
        // so the log line is written.
        for (int i = 0; i < 100 && !StandInServer.get().served.contains("POST api.bidding.example/biddingad/adResultLog"); i++) {
            Start.settle(50);
        }
        Start.settle(200);
        // Passes when one LUnitySDK line carries this ad type, site and null result, and ends with
        // status 1 and count 1.
        assertTrue(ShadowLog.getLogsForTag("LUnitySDK").stream().anyMatch(l -> l.msg.startsWith("SendAdResult>> ")
                && l.msg.contains("\"ad_type\":1,\"site\":3,\"result\":\"null\"") && l.msg.endsWith("\"status\":1,\"count\":1}")));
    }
}
