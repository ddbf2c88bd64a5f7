/*
 * Part of the stand-in server (see StandInServer): the endpoints of the shell's domain. The cloud settings and
 * plugin rules are what an operator set per QQ app id.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellEndpoints {

    /** Cloud settings per QQ app id (key to value), as an operator would set them; empty unless a test sets some. */
    public static final Map<String, Map<String, String>> CLOUD_CONF = new ConcurrentHashMap<>();
    /** Plugin rules (sdk_conf.plugin_rules of /conf/get_conf) per QQ app id; none unless a test sets some. */
    public static final Map<String, JSONArray> PLUGIN_RULES = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        // the SDK's settings pull at start (scene 0) and after login (scene 1)
        s.on("/conf/get_ysdk_update_conf", r -> {
            String appid = r.param("appid");
            if (appid == null || appid.isEmpty()) return fail(1001, "appid missing");
            Map<String, String> conf = CLOUD_CONF.get(appid);
            JSONObject data = new JSONObject()
                    .put("patch_info", "")
                    .put("sdk_conf", conf == null || conf.isEmpty() ? "" : new JSONObject(conf).toString());
            return ok().put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("data", data);
        });
        // the newer config: the plugin rules set for the app, if any
        s.on("/conf/get_conf", r -> {
            String appid = r.param("openappid");
            if (appid == null || appid.isEmpty()) return fail(1001, "openappid missing");
            JSONObject conf = new JSONObject();
            if (PLUGIN_RULES.containsKey(appid)) conf.put("plugin_rules", PLUGIN_RULES.get(appid));
            return ok().put("data", new JSONObject().put("sdk_conf", conf));
        });
    }

    /** The shell's common success answer {ret:0, flag:0, msg:"success"}; callers put their own fields. */
    static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success");
    }

    /** The common failure answer: ret 1 and the server's error code as flag. */
    static JSONObject fail(int flag, String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("flag", flag).put("msg", msg);
    }
}
