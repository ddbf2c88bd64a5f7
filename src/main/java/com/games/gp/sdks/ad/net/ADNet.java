/*
 * Builds one JSON record of an ad outcome (SDK ad version, platform, type number, site, result and
 * note), posts it to the bidding server's result log and logs both the request and the reply.
 */
package com.games.gp.sdks.ad.net;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;
import com.support.utils.Support;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts the engine's ad events to the bidding server's log. */
public class ADNet {
    private static final String URL_AD_RESULT = "https://api.bidding.example/biddingad/adResultLog";
    private static final ADNet Instance = new ADNet();

    public static ADNet getInstance() {
        return Instance;
    }

    /** Runs on the caller's thread (AdAPIV2 calls it from the pool). */
    public void SendAdResult(String plat, PushType type, int site, String result, String note) {
        JSONObject data = new JSONObject();
        try {
            data.put("adversion", AdAPIV2.adVersion);
            data.put("plat", plat);
            data.put("ad_type", type.getValue());
            data.put("site", site);
            data.put("result", result);
            data.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post runs on the calling thread, and its reply is only logged, never parsed or
        // returned.
        String response = Support.post2(URL_AD_RESULT, data);
        Logger.i("SendAdResult>> " + data + " ||> " + response);
    }
}
