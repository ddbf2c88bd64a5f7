/*
 * Stand-in for the GDT ad SDK (com.qq.e, outside code): a banner view. loadAD fills it with a plain ad (a text and
 * a close mark) and reports it received; exposure is reported once the view is on screen.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdStandIn;

public class UnifiedBannerView extends LinearLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOrientation(HORIZONTAL);
    }

    public void loadAD() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdStandIn.check(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                removeAllViews();
                TextView ad = AdStandIn.text(getContext(), AdStandIn.title(posId), 16);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                TextView close = AdStandIn.text(getContext(), "×", 16);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClosed();
                    }
                });
                addView(ad, new LayoutParams(AdStandIn.dp(getContext(), 300), AdStandIn.dp(getContext(), 50)));
                addView(close, new LayoutParams(AdStandIn.dp(getContext(), 30), AdStandIn.dp(getContext(), 50)));
                listener.onADReceive();
                // runs when the banner is attached to a window (at once if it already is)
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADExposure();
                    }
                });
            }
        });
    }
}
