/* Part of the stand-in server (see StandInServer): the endpoints of the shell's domain. */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellEndpoints {

    /** Cloud settings per QQ app id (key to value), as an operator would set them; empty unless a test sets some. */
    public static final Map<String, Map<String, String>> CLOUD_CONF = new ConcurrentHashMap<>();
    /** appid|open id of each QQ user signed in before (for "first"). */
    private static final Set<String> QQ_USERS = ConcurrentHashMap.newKeySet();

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
        // the newer config (plugin rules); none are published for any app
        s.on("/conf/get_conf", r -> {
            String appid = r.param("openappid");
            if (appid == null || appid.isEmpty()) return fail(1001, "openappid missing");
            return ok().put("data", new JSONObject().put("sdk_conf", new JSONObject()));
        });
        // the QQ sign-in's token check: tokens present pass; pf and pfKey from the platform, channel and open id
        s.on("/auth/qq_verify_login", r -> {
            String openid = r.param("openid"), atk = r.param("atk");
            if (openid == null || openid.isEmpty() || atk == null || atk.isEmpty()) return fail(1002, "token invalid");
            boolean first = QQ_USERS.add(r.param("appid") + "|" + openid);
            return ok().put("first", first ? 1 : 0).put("regChannel", r.param("channel"))
                    .put("pf", r.param("platform") + "-" + r.param("channel") + "-android")
                    .put("pfKey", Integer.toHexString((openid + atk).hashCode()))
                    .put("nick_name", "QQ" + openid.substring(0, Math.min(6, openid.length())));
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
