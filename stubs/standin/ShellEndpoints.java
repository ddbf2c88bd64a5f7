/* Part of the stand-in server (see StandInServer): the endpoints of the shell's domain. */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ShellEndpoints {

    /** Cloud settings per QQ app id (key to value), as an operator would set them; empty unless a test sets some. */
    static final Map<String, Map<String, String>> CLOUD_CONF = new ConcurrentHashMap<>();

    /** appid|openid of the QQ users seen */
    private static final java.util.Set<String> QQ_USERS = ConcurrentHashMap.newKeySet();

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
        // QQ login check (the pay's helper needs a signed-in user; the login helper's version supersedes this one)
        s.on("/auth/qq_verify_login", r -> {
            String openid = r.param("openid"), atk = r.param("atk"), ptk = r.param("ptk");
            if (openid == null || openid.isEmpty() || atk == null || atk.isEmpty() || ptk == null || ptk.isEmpty()) {
                return fail(1001, "openid, atk or ptk missing");
            }
            return ok().put("first", QQ_USERS.add(r.param("appid") + "|" + openid) ? 1 : 0)
                    .put("regChannel", r.param("channel") == null ? "" : r.param("channel"))
                    .put("pf", r.param("platform") + "-" + r.param("channel"))
                    .put("pfKey", Integer.toHexString((openid + r.param("appid")).hashCode()))
                    .put("nick_name", "QQ" + openid.substring(0, Math.min(6, openid.length())));
        });
        s.on("/cloudgame/FreeLogin", ShellEndpoints::freeLogin);
    }

    /** The cloud game's free login: the host's cloud user (loginInfo.cloudUserID, cloudToken) as this app's user. */
    private static Object freeLogin(StandInServer.Request r) throws Exception {
        JSONObject q = new JSONObject(r.body), info = q.optJSONObject("loginInfo");
        String appid = q.optString("appid"), user = info == null ? "" : info.optString("cloudUserID");
        if (appid.isEmpty() || user.isEmpty() || info.optString("cloudToken").isEmpty()) {
            return fail(1001, "appid or login info missing");
        }
        String openid = String.format("%032X", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest((appid + ":" + user).getBytes("UTF-8"))));
        JSONObject data = new JSONObject().put("openid", openid).put("atk", info.optString("cloudToken"))
                .put("first", QQ_USERS.add(appid + "|" + openid) ? 1 : 0).put("regChannel", "00000000")
                .put("pf", "cloudgame").put("pfKey", Integer.toHexString((openid + appid).hashCode()));
        return ok().put("data", data);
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
