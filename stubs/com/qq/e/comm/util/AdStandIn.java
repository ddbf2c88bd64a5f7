/*
 * Stand-in for the GDT ad SDK (com.qq.e, outside code): what its ad kinds share here. There is no ad network: an
 * ad of a unit (posId) is made on the spot once the SDK is started, and shown as a plain view of text; listeners
 * are called on the main thread, as the SDK does.
 */
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

public class AdStandIn {
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** The error a load of this unit ends in, or null when an ad can be served. */
    public static AdError check(String posId) {
        if (!GDTADManager.getInstance().isInitialized()) return new AdError(2001, "SDK not initialized");
        if (TextUtils.isEmpty(posId)) return new AdError(4001, "posId is empty");
        return null;
    }

    public static void post(Runnable r) {
        main.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        main.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        main.removeCallbacks(r);
    }

    public static String title(String posId) {
        return "广告 " + posId;
    }

    public static String desc(String posId) {
        return "应用 " + GDTADManager.getInstance().getAppId() + " 的广告位 " + posId;
    }

    /** An image of the ad on the SDK's image host. */
    public static String imageUrl(String posId, String slot) {
        return "http://img.gdt.example/ad/img?unit=" + posId + "&slot=" + slot;
    }

    /** A plain text view: dark text on a light board. */
    public static TextView text(Context ctx, String text, float sizeSp) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(Color.DKGRAY);
        tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tv.setGravity(Gravity.CENTER);
        int pad = dp(ctx, 8);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public static int dp(Context ctx, int dips) {
        return Math.round(dips * ctx.getResources().getDisplayMetrics().density);
    }
}
