/*
 * Exercises the splash ad from start to close. setUp launches the shell and checks that the ad
 * info was requested. It then logs in with QQ and polls the window roots until it finds the view
 * that holds the skip label and that label's countdown has moved on. It keeps that root and label
 * in fields the tests share. One test lets the clock run out and the other clicks the label; both
 * check that the ad's root has left the window list.
 */
package com.tencent.ysdk.shell.module.ad;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.*;

/** The splash ad: fetched when the shell starts, shown after a QQ login for three seconds, closed by skip. */
@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {

    private View ad;
    private TextView skip;

    @Before
    public void setUp() throws Exception {
        Start.launch();
        assertTrue(StandInServer.get().served.contains("GET ysdk.qq.com/ad/getadinfo"));
        Start.realName("19900101");
        YSDKApi.login(ePlatform.QQ);
        // The loop polls at most 300 times, settling 50 ms each time. It stops once the label
        // exists and no longer reads its starting text "跳过 3". A countdown that never starts
        // leaves the loop at its cap, and the assertion below then fails.
        for (int i = 0; i < 300 && (skip == null || skip.getText().toString().equals("跳过 3")); i++) {
            Start.settle(50);
            for (View root : Start.roots()) {
                if (root.findViewById(Res.id("com_tencent_ysdk_ad_jumpover")) != null) {
                    ad = root;
                    skip = root.findViewById(Res.id("com_tencent_ysdk_ad_jumpover"));
                }
            }
        }
        // the countdown starts once the picture is shown
        assertTrue(skip.getText().toString().matches("跳过 [012]"));
        ImageView picture = ad.findViewById(Res.id("com_tencent_ysdk_ad_imageView"));
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void adClosesItselfAfterThreeSeconds() {
        // Moving the main looper's clock 3000 ms covers the remaining ticks, which setUp's check
        // leaves at no more than 2.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("跳过 0", skip.getText().toString());
        assertFalse(Start.roots().contains(ad));
    }

    @Test
    public void skipClosesTheAd() throws Exception {
        skip.performClick();
        Start.settle(50);
        assertFalse(Start.roots().contains(ad));
    }
}
