/*
 * Stand-in for the GDT ad SDK (com.qq.e, outside code): a rewarded video. A loaded ad shows once, full screen,
 * as a plain view counting down the video's seconds; at the end the reward is given. Closing is possible at any
 * time; closed early, there is no reward.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdStandIn;

/**
 * Only a successful loadAD sets loaded, and it fires onADLoad and onVideoCached together. showAD
 * clears loaded, so a second show without a new load gets error 4014. onADShow and onADExpose fire
 * right after the dialog shows. The 15-second countdown runs on the shared main handler one second
 * apart, and dismissing the dialog removes the pending tick.
 */
public class RewardVideoAD {
    private static final int VIDEO_SECONDS = 15;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdStandIn.check(posId);
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!loaded) {
            listener.onError(new AdError(4014, "ad not loaded or already shown"));
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = AdStandIn.text(context, "关闭", 16);
        final TextView time = AdStandIn.text(context, VIDEO_SECONDS + "s", 16);
        TextView video = AdStandIn.text(context, "视频 " + AdStandIn.title(posId) + "\n" + AdStandIn.desc(posId), 20);
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final Runnable tick = new Runnable() {
            int left = VIDEO_SECONDS;

            @Override
            public void run() {
                left--;
                if (left > 0) {
                    time.setText(left + "s");
                    AdStandIn.postDelayed(this, 1000);
                } else {
                    time.setText("奖励已发放");
                    listener.onVideoComplete();
                    listener.onReward();
                }
            }
        };
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AdStandIn.cancel(tick);
                listener.onADClose();
            }
        });
        dialog.setContentView(root);
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        AdStandIn.postDelayed(tick, 1000);
    }
}
