/*
 * Stand-in for the GDT ad SDK (com.qq.e, outside code): one self-render ad, a web ad (not an app) with two images
 * and two texts (pattern 1). bindAdToView makes the given views its click targets, marks the container as an ad
 * and reports exposure once the container is on screen.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdStandIn;

import java.util.Arrays;
import java.util.List;

public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public int getAdPatternType() {
        return 1;
    }

    public String getTitle() {
        return AdStandIn.title(posId);
    }

    public String getDesc() {
        return AdStandIn.desc(posId);
    }

    public String getIconUrl() {
        return AdStandIn.imageUrl(posId, "icon");
    }

    public String getImgUrl() {
        return AdStandIn.imageUrl(posId, "poster");
    }

    public List<String> getImgList() {
        return Arrays.asList(AdStandIn.imageUrl(posId, "1"), AdStandIn.imageUrl(posId, "2"),
                AdStandIn.imageUrl(posId, "3"));
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Releases the ad: its listener is dropped. */
    public void destroy() {
        listener = null;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onADClicked();
                }
            });
        }
        container.addView(AdStandIn.text(context, "广告", 10), params != null ? params
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        // runs when the container is attached to a window (at once if it already is)
        container.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADExposed();
            }
        });
    }
}
