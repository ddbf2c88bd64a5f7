/*
 * Part of the stand-in server (see StandInServer): the endpoints of the shell's domain. The QQ login check and the QQ
 * user's profile answer any signed-in QQ user (openid and token sent); the profile is derived from the openid.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ShellEndpoints {

    /** Cloud settings per QQ app id (key to value), as an operator would set them; empty unless a test sets some. */
    static final Map<String, Map<String, String>> CLOUD_CONF = new ConcurrentHashMap<>();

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
        // the QQ login check: the client's openid and access token; the first login of an openid says so
        s.on("/auth/qq_verify_login", r -> {
            String openid = r.param("openid");
            if (openid == null || openid.isEmpty() || r.param("atk") == null || r.param("atk").isEmpty()) {
                return fail(1002, "openid or atk missing");
            }
            boolean first = qqUsers.putIfAbsent(r.param("appid") + "|" + openid, true) == null;
            return ok().put("first", first ? 1 : 0).put("regChannel", r.param("channel"))
                    .put("pf", "desktop_m_qq-" + r.param("channel") + "-android-" + r.param("appid"))
                    .put("pfKey", Integer.toHexString((openid + r.param("appid")).hashCode()))
                    .put("nick_name", "QQ用户" + openid.substring(0, 6));
        });
        // the QQ user's profile, for the openid and its access token (openkey)
        s.on("/relation/qq_userinfo", r -> {
            String openid = r.param("openid");
            if (openid == null || openid.isEmpty() || r.param("openkey") == null || r.param("openkey").isEmpty()) {
                return fail(1002, "openid or openkey missing");
            }
            return ok().put("nickname", "QQ用户" + openid.substring(0, 6)).put("gender", openid.hashCode() % 2 == 0 ? "男" : "女")
                    .put("figureurl", "https://" + r.host + "/relation/qq_face?openid=" + openid)
                    .put("country", "中国").put("province", "广东").put("city", "深圳");
        });
    }

    /** openids that have logged in before, to tell a first login */
    private static final Map<String, Boolean> qqUsers = new ConcurrentHashMap<>();

    /** The shell's common success answer {ret:0, flag:0, msg:"success"}; callers put their own fields. */
    static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success");
    }

    /** The common failure answer: ret 1 and the server's error code as flag. */
    static JSONObject fail(int flag, String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("flag", flag).put("msg", msg);
    }
}
