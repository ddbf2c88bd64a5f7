package com.games.gp.sdks.newad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Banners: one container along the bottom of the engine's activity, made when the first banner is added; the
 * banner view of each ad unit with its load status; the views in the container with the item they show.
 */
public class BannerManager {
    /**
     * Made on the activity that first adds a banner. It is replaced when the current activity
     * differs.
     */
    private static FrameLayout container;
    private static final Map<String, View> views = new HashMap<>();
    private static final Map<String, Boolean> loaded = new HashMap<>();
    /**
     * Keyed by view, so removing a view also drops its item. Cleared whenever a new container is
     * made.
     */
    private static final Map<View, BiddingItem> shown = new HashMap<>();

    /** null until a banner was added. */
    public static ViewGroup getBannerContainer() {
        return container;
    }

    /** The container is visible and holds a banner whose ad arrived. */
    public static synchronized boolean isBannerShown() {
        if (container == null || container.getVisibility() != View.VISIBLE) return false;
        for (BiddingItem item : shown.values()) {
            // A unit that has no entry in loaded counts as not loaded.
            if (Boolean.TRUE.equals(loaded.get(item.appUnit))) return true;
        }
        return false;
    }

    /** Called from the engine's thread: the container is hidden on the UI thread. */
    public static void hideBanner() {
        // Copied to a local, so the posted task hides this container even if the field is replaced
        // meanwhile.
        final FrameLayout c = container;
        if (c == null) return;
        c.post(new Runnable() {
            @Override
            public void run() {
                c.setVisibility(View.GONE);
            }
        });
    }

    /** Shows the container again (after hideBanner). */
    static void showContainer() {
        // Needs a container, which only addBannerView makes.
        container.setVisibility(View.VISIBLE);
    }

    public static synchronized void setBannerStatus(String unit, boolean isLoaded) {
        loaded.put(unit, isLoaded);
    }

    public static synchronized View getBannerView(String unit) {
        return views.get(unit);
    }

    public static synchronized void setBannerView(String unit, View view) {
        if (view == null) {
            views.remove(unit);
            loaded.remove(unit);
        } else {
            views.put(unit, view);
        }
    }

    /** Takes the view out of the container (a null view is ignored). */
    public static synchronized void rmBannerView(View view) {
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        shown.remove(view);
    }

    /** Takes the banners of one channel out of the container. */
    static synchronized void rmBannerViews(ChannelType plat) {
        // Loops over a copy, because rmBannerView removes from shown.
        for (Map.Entry<View, BiddingItem> e : new ArrayList<>(shown.entrySet())) {
            if (e.getValue().plat == plat) rmBannerView(e.getKey());
        }
    }

    /** On the UI thread: puts the view in the container, making the container on the current activity first. */
    public static synchronized void addBannerView(View view, BiddingItem item) {
        Activity act = AdAPIV2.getActivity();
        // A different activity gets its own container. Views in the old container are then
        // forgotten.
        if (container == null || container.getContext() != act) {
            container = new FrameLayout(act);
            act.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // The old container's views are no longer in this container, so they must not count as
            // shown.
            shown.clear();
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        shown.put(view, item);
    }
}
