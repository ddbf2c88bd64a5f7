/*
 * Part of the stand-in server (see StandInServer): the ad endpoints of the game side (AdAPIV2, ADNet) and the GDT
 * SDK's image host (the images of its self-render ads).
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdEndpoints {

    /** The ad results logged, per "plat|site". */
    private static final Map<String, List<JSONObject>> results = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        // AdAPIV2.getAdConfig: {adversion} -> the bidding config of that ad version: the GDT unit of each pool type
        // the engine loads
        s.on("/biddingad/getBiddingConfig", r -> {
            String version = new JSONObject(r.body).optString("adversion");
            JSONObject config = new JSONObject();
            if (version.isEmpty()) {
                return config.put("status", 0).put("msg", "no adversion").toString();
            }
            String appId = String.valueOf(1100000000L + Math.abs((r.host + "|" + version).hashCode()) % 100000000L);
            JSONArray pools = new JSONArray();
            // pool types as PushType: 0 banner, 1 video, 2 information flow, 3 template, 4 self-render, 6 splash
            for (int type : new int[]{0, 1, 2, 3, 4, 6}) {
                String unit = appId + "0" + type;
                JSONObject pool = new JSONObject().put("pool_type", type)
                        .put("ad_detail", new JSONArray().put("gdt|" + appId + "||" + unit + "|" + type + "|99|1"));
                if (type == 0) pool.put("pos_control", "bottom");
                pools.put(pool);
            }
            return config.put("status", 1).put("data", pools).toString();
        });
        // ADNet.SendAdResult: {plat, ad_type, site, result, note} -> stored; answers how many this plat and site logged
        s.on("/biddingad/adResultLog", r -> {
            JSONObject log = new JSONObject(r.body);
            List<JSONObject> list = results.computeIfAbsent(log.optString("plat") + "|" + log.optInt("site"),
                    k -> new CopyOnWriteArrayList<>());
            list.add(log);
            return new JSONObject().put("status", 1).put("count", list.size()).toString();
        });
        // GDT image host: ?unit=&slot= -> a PNG of one colour taken from unit and slot, icon square, others wide
        s.on("/ad/img", r -> {
            String unit = r.param("unit"), slot = r.param("slot");
            if (unit == null || slot == null) return null;
            boolean icon = "icon".equals(slot);
            return StandInServer.png(icon ? 80 : 320, icon ? 80 : 160, (unit + "|" + slot).hashCode() & 0xFFFFFF);
        });
    }
}
