/*
 * Starts three GDT ad activities under Robolectric with intents that leave them nothing to show,
 * and checks that each is already finishing when setup returns. The game launched by Start is the
 * intents' context. The native XR case gets an ad item parsed from a detail string, with its
 * revert moved into a separate extra.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.newad.BiddingItem;
import com.obtalor.sdk.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The GDT ad activities, started with no ad for them. */
@RunWith(RobolectricTestRunner.class)
public class GDTAdActivitiesTest {

    /**
     * setup() drives the activity from create through resume, so a finish() called in any of those
     * steps shows here.
     */
    private static boolean closesAtOnce(Class<? extends Activity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get().isFinishing();
    }

    @Test
    public void adActivitiesWithNothingToShowCloseAtOnce() throws Exception {
        Activity game = Start.launch();
        assertTrue(closesAtOnce(GDTNativeExpressActivity.class,
                new Intent(game, GDTNativeExpressActivity.class).putExtra("unit", "never-loaded")));
        Redis.setKey("nativeXR", null);
        BiddingItem item = BiddingItem.parse("{\"ad_detail\":\"gdt|1||2|4|99|1\"}");
        String revert = item.revert.toString();
        // The revert now reaches the activity only through the "revert" string extra, because the
        // item sent alongside it carries none.
        item.revert = null;
        assertTrue(closesAtOnce(GDTNativeXRActivity.class,
                new Intent(game, GDTNativeXRActivity.class).putExtra("revert", revert).putExtra("ad_item", item)));
        assertTrue(closesAtOnce(GDTSplashADActivity.class, new Intent(game, GDTSplashADActivity.class)));
    }
}
