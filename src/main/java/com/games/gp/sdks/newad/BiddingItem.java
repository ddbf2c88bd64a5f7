package com.games.gp.sdks.newad;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One ad the engine picked from the bidding config: its JSON carries "ad_detail", one entry of a pool's ad_detail
 * list ("plat|appId|appKey|unit|type|limit|weight"), and whatever else the engine wants back. The whole JSON is
 * kept as revert and returned with every result, so the engine can tell which ad it is about.
 */
public class BiddingItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public ChannelType plat = ChannelType.Null;
    public PushType type = PushType.Null;
    public String appId = "";
    public String appKey = "";
    public String appUnit = "";
    /** Not serializable: cleared before the item goes into an Intent, sent beside it as a string. */
    public JSONObject revert;

    /** An item of channel Null when the JSON cannot be read, which no channel takes. */
    public static BiddingItem parse(String json) {
        BiddingItem item = new BiddingItem();
        try {
            item.revert = new JSONObject(json);
            // Limit -1 keeps empty fields: "gdt|id||unit|1" gives five fields with an empty
            // appKey.
            String[] detail = item.revert.getString("ad_detail").split("\\|", -1);
            item.plat = ChannelType.ParesType(detail[0]);
            item.appId = detail[1];
            item.appKey = detail[2];
            item.appUnit = detail[3];
            // Fewer than five fields, or a type that is not a number, throws and lands in the
            // catch.
            item.type = PushType.Parse(Integer.parseInt(detail[4]));
        } catch (Exception e) {
            Logger.e("BiddingItem parse error: " + json + ", " + e);
            // Fields set before the failure stay. Only plat is reset, which marks the item
            // unusable.
            item.plat = ChannelType.Null;
        }
        return item;
    }
}
