/*
 * Stand-in for the GDT ad SDK (com.qq.e, outside code): a template ad. render() lays out a plain ad (title,
 * description, close mark) in the ad size and reports it rendered; exposure is reported once it is on screen.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdStandIn;

/**
 * render() builds its views on the main thread from the ad size: a width of 0 or less gives
 * MATCH_PARENT and a height of 0 or less gives WRAP_CONTENT. It reports onRenderSuccess at once
 * and exposure on the view's next queued run, with no template fetched. destroy() only clears the
 * child views.
 */
public class NativeExpressADView extends LinearLayout {
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize adSize, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
        setOrientation(VERTICAL);
    }

    public void render() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                int width = adSize.getWidth() > 0 ? AdStandIn.dp(getContext(), adSize.getWidth())
                        : ViewGroup.LayoutParams.MATCH_PARENT;
                int height = adSize.getHeight() > 0 ? AdStandIn.dp(getContext(), adSize.getHeight())
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
                TextView close = AdStandIn.text(getContext(), "×", 16);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClosed(NativeExpressADView.this);
                    }
                });
                TextView ad = AdStandIn.text(getContext(), AdStandIn.title(posId) + "\n" + AdStandIn.desc(posId), 16);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked(NativeExpressADView.this);
                    }
                });
                addView(close, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(ad, new LayoutParams(width, height));
                listener.onRenderSuccess(NativeExpressADView.this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADExposure(NativeExpressADView.this);
                    }
                });
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
