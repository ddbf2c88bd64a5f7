/*
 * Shows one GDT splash ad for a BiddingItem passed in the starting Intent and reports what happens
 * to it to the engine through BaseBid. The item comes from the ad_item extra and its revert JSON
 * from the revert string extra. The layout's splash_container and skip_view are then handed to
 * SplashAD. Its listener turns presentation, exposure, failure and dismissal into display, play
 * and close events, and failure and dismissal also finish the activity.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.util.Utils;
import com.games.gp.sdks.newad.BaseBid;
import com.games.gp.sdks.newad.BiddingItem;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows a GDT splash ad full screen; started by GDTBid.showOpenAd with the extras ad_item and revert. */
public class GDTSplashADActivity extends Activity {
    private BiddingItem biddingItem;
    private TextView skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        biddingItem = (BiddingItem) getIntent().getSerializableExtra("ad_item");
        // Nothing to show: close at once.
        if (biddingItem == null) {
            finish();
            return;
        }
        try {
            // Revert that is not valid JSON is only printed, so later events carry whatever revert
            // the deserialized item already had.
            biddingItem.revert = new JSONObject(getIntent().getStringExtra("revert"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The layout and both views are looked up by name at run time, so they must exist in the
        // app's resources under these names.
        setContentView(Utils.getId(this, "gdt_activity_splash", "layout"));
        ViewGroup container = (ViewGroup) findViewById(Utils.getId(this, "splash_container", "id"));
        skipView = (TextView) findViewById(Utils.getId(this, "skip_view", "id"));
        new SplashAD(this, skipView, biddingItem.appUnit, new SplashADListener() {
            @Override
            public void onADDismissed() {
                BaseBid.sendCloseEvent(biddingItem);
                finish();
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.i("GDT splash onNoAD: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
                // The failure message joins the code and the text with four underscores: code 5004
                // with msg "no ad" gives "5004____no ad".
                BaseBid.sendPlayResult(false, adError.getErrorCode() + "____" + adError.getErrorMsg(), biddingItem);
                finish();
            }

            @Override
            public void onADPresent() {
                BaseBid.sendDisplayEvent(biddingItem);
            }

            @Override
            public void onADClicked() {
                Logger.i("GDT splash onADClicked");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                int res = Utils.getId(GDTSplashADActivity.this, "click_to_skip", "string");
                // Whole seconds rounded to the nearest: 2600 ms shows 3 and 2400 ms shows 2,
                // passed as the format argument of the click_to_skip string.
                skipView.setText(getString(res, Math.round(millisUntilFinished / 1000f)));
            }

            @Override
            public void onADExposure() {
                // Exposure, not presentation, counts as a successful play; onADPresent only sends
                // the display event.
                BaseBid.sendPlayResult(true, "", biddingItem);
            }
        }, 0).fetchAndShowIn(container);
    }
}
