package com.games.gp.sdks.newad;

import android.app.Activity;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.UnityHelper;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad channel (a singleton per channel, found through ChannelType). Results go to the engine's event object
 * (AdAPIV2.setEventObjName) as JSON {plat, type, unit, revert, ...}: OnLoadResult {result 1|0, code, msg},
 * OnPlayResult {result 1|0, msg}, OnCloseEvent, OnDisplayEvent.
 */
public abstract class BaseBid {
    /**
     * Loaded ads of this channel, keyed by unit. destroyAd drops an entry.
     */
    private final Map<String, Object> cache = new HashMap<>();
    /**
     * Changes only through sendInitResult, so until it reports success, each load calls doInitSDK
     * again.
     */
    private boolean inited;

    /** null when the channel's class is in neither this build nor a plugin dex. */
    public static BaseBid getBid(ChannelType type) {
        return type.ChannelBid();
    }

    public abstract boolean hasType(PushType pt);

    public abstract void loadAd(BiddingItem item);

    public abstract void showAd(BiddingItem item);

    public abstract void doInitSDK(String appid, String appkey, String code);

    /** On the UI thread: starts the channel's SDK once, then loads the item. */
    public void load(final BiddingItem item) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An unsupported type is reported as a load failure with code -1, and the SDK is
                // never started for it.
                if (!hasType(item.type)) {
                    sendLoadResult(false, -1, "unsupported type " + item.type, item);
                    return;
                }
                if (!inited) {
                    doInitSDK(item.appId, item.appKey, item.appUnit);
                }
                loadAd(item);
            }
        });
    }

    /** Drops what the channel keeps for the item: its cached ad and its banner view. */
    public void destroyAd(BiddingItem item) {
        cache.remove(item.appUnit);
        // The view is taken out of the container first, while it can still be looked up by unit.
        BannerManager.rmBannerView(BannerManager.getBannerView(item.appUnit));
        BannerManager.setBannerView(item.appUnit, null);
    }

    public Activity getActivity() {
        return AdAPIV2.getActivity();
    }

    public void setCache(String key, Object value) {
        cache.put(key, value);
    }

    public Object getCache(String key) {
        return cache.get(key);
    }

    /** Takes this channel's banners off the screen before another one is shown. */
    public void resetBanner(ChannelType plat) {
        BannerManager.rmBannerViews(plat);
    }

    /** After the banner view is in the container: shows the container and tells the engine. */
    public void configBanner(BiddingItem item) {
        // The container is shown first, then the engine is told.
        BannerManager.showContainer();
        sendDisplayEvent(item);
    }

    public void sendInitResult(boolean success) {
        Logger.i(getClass().getSimpleName() + " init " + success);
        inited = success;
    }

    public static void sendLoadResult(boolean success, int code, String msg, BiddingItem item) {
        JSONObject data = new JSONObject();
        try {
            data.put("result", success ? 1 : 0);
            data.put("code", code);
            data.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // send adds plat, type, unit and revert to this data, so those keys are taken.
        send("OnLoadResult", data, item);
    }

    public static void sendPlayResult(boolean success, String msg, BiddingItem item) {
        JSONObject data = new JSONObject();
        try {
            data.put("result", success ? 1 : 0);
            data.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("OnPlayResult", data, item);
    }

    public static void sendCloseEvent(BiddingItem item) {
        send("OnCloseEvent", new JSONObject(), item);
    }

    public static void sendDisplayEvent(BiddingItem item) {
        send("OnDisplayEvent", new JSONObject(), item);
    }

    private static void send(String fun, JSONObject data, BiddingItem item) {
        try {
            data.put("plat", item.plat.GetName());
            data.put("type", item.type.getValue());
            data.put("unit", item.appUnit);
            // revert is the item's whole JSON. A null revert leaves the key out.
            data.put("revert", item.revert);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityHelper.UnitySendMessage(AdAPIV2.UNITY_OBJECT_NAME, fun, data.toString());
    }
}
