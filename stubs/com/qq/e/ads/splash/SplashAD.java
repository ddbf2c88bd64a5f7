/*
 * Stand-in for the GDT ad SDK (com.qq.e, outside code): a splash ad. fetchAndShowIn puts a plain ad in the
 * container and counts down 5 s, ticking each second; the ad ends when the time is up or the skip view is tapped.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdStandIn;

/**
 * The fetchDelay argument is ignored, and the ad is placed at once on the main thread. The first
 * tick runs immediately, so onADTick gets 5000, 4000, 3000, 2000 and 1000 a second apart, and the
 * sixth run calls onADDismissed. A skip tap removes the pending tick before it reports dismissal.
 */
public class SplashAD {
    private static final long SHOW_MILLIS = 5000;
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdStandIn.check(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                TextView ad = AdStandIn.text(activity, "开屏 " + AdStandIn.title(posId) + "\n" + AdStandIn.desc(posId), 22);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                final Runnable tick = new Runnable() {
                    long left = SHOW_MILLIS;

                    @Override
                    public void run() {
                        if (left <= 0) {
                            listener.onADDismissed();
                            return;
                        }
                        listener.onADTick(left);
                        left -= 1000;
                        AdStandIn.postDelayed(this, 1000);
                    }
                };
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdStandIn.cancel(tick);
                        skipView.setOnClickListener(null);
                        listener.onADDismissed();
                    }
                });
                listener.onADPresent();
                listener.onADExposure();
                tick.run();
            }
        });
    }
}
