/*
 * Part of the stand-in server (see StandInServer): the shell's login checks and profiles. QQ (/auth/qq_verify_login,
 * /relation/qq_userinfo): the tokens the QQ sign-in handed over are taken at an interactive login (loginType 0) or a
 * wake-up (3); later checks and the profile must carry them back. WeChat (/auth/wx_verify_code, /auth/wx_verify_login,
 * /relation/wx_userinfo): the one-time code from WeChat names the user and is exchanged once for an access token
 * (2 hours) and a refresh token (30 days); a login with the stored tokens keeps the access token while it is valid
 * and checked, else renews it with the refresh token. Guests (/auth/guest_verify_login): one open id per app and
 * device, a new pay token each login. Cloud free login (/cloudgame/FreeLogin): the cloud user and token the host
 * handed over name the account. Users, tokens and codes live in memory for the run. The QQ and WeChat checks carry the
 * login judge of the anti-addiction rules (ShellPayEndpoints).
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellUserEndpoints {

    private static final long WX_ACCESS_SECONDS = 2 * 60 * 60, WX_REFRESH_SECONDS = 30L * 24 * 60 * 60;

    /** Paths that fail with HTTP 500 (the server is down for them); empty unless a test puts some. */
    public static final Set<String> DOWN = ConcurrentHashMap.newKeySet();
    /** appid|openid to the user's tokens and fields {atk, ptk | rtk, atk_expire (s) | regChannel}. */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** WeChat codes already exchanged. */
    private static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

    static void register(StandInServer s) {
        on(s, "/auth/qq_verify_login", ShellUserEndpoints::qqVerifyLogin);
        on(s, "/relation/qq_userinfo", r -> {
            JSONObject user = USERS.get(key(r));
            if (user == null || !user.optString("atk").equals(r.param("openkey"))) return ShellEndpoints.fail(100000, "openkey invalid");
            String openid = r.param("openid");
            return ShellEndpoints.ok().put("nickname", nick("QQ", openid)).put("gender", hex(openid, 0) % 2 == 0 ? "男" : "女")
                    .put("qq_face_url", "http://thirdqq.qlogo.cn/qqapp/" + r.param("appid") + "/" + openid + "/100")
                    .put("country", "中国").put("province", "广东").put("city", "深圳");
        });
        on(s, "/auth/wx_verify_code", r -> {
            String code = r.param("code"), appid = r.param("appid");
            if (empty(code) || code.length() != 32 || empty(appid)) return ShellEndpoints.fail(40029, "invalid code");
            // Unused codes never expire in this stub; WeChat also makes an unused code expire
            // after a few minutes, while here only a second exchange of the same code fails.
            if (!usedCodes.add(code)) return ShellEndpoints.fail(40163, "code been used");
            // the code's first half names the WeChat user of this app
            String openid = "o" + StandInServer.md5("wx:" + appid + ":" + code.substring(0, 16)).substring(0, 27);
            JSONObject user = USERS.computeIfAbsent(appid + "|" + openid, k -> new JSONObject());
            boolean first = !user.has("rtk");
            user.put("rtk", token("rtk", openid)).put("rtk_expire", now() + WX_REFRESH_SECONDS);
            return wxAnswer(r, openid, user, first, true);
        });
        on(s, "/auth/wx_verify_login", r -> {
            JSONObject user = USERS.get(key(r));
            if (user == null || !user.optString("rtk").equals(r.param("rtk")) || now() > user.optLong("rtk_expire")) {
                return ShellEndpoints.fail(102003, "refresh token invalid");
            }
            boolean keep = "1".equals(r.param("isCheckATK")) && user.optString("atk").equals(r.param("atk"))
                    && now() < user.optLong("atk_expire");
            return wxAnswer(r, r.param("openid"), user, false, !keep);
        });
        on(s, "/relation/wx_userinfo", r -> {
            JSONObject user = USERS.get(key(r));
            if (user == null || !user.optString("atk").equals(r.param("atk")) || now() > user.optLong("atk_expire")) {
                return ShellEndpoints.fail(102003, "access token invalid");
            }
            String openid = r.param("openid");
            return ShellEndpoints.ok().put("nickname", nick("微信", openid)).put("openid", openid)
                    .put("sex", String.valueOf(1 + hex(openid, 1) % 2)).put("picture", "http://wx.qlogo.cn/mmopen/" + openid + "/0")
                    .put("unionid", "u" + StandInServer.md5("union:" + openid).substring(0, 27))
                    .put("province", "广东").put("city", "深圳").put("country", "中国");
        });
        on(s, "/auth/guest_verify_login", r -> {
            String appid = r.param("appid"), device = r.param("deviceid");
            if (empty(appid) || device == null) return ShellEndpoints.fail(1001, "appid or deviceid missing");
            String openid = "G_" + StandInServer.md5("guest:" + appid + ":" + device).substring(0, 30);
            if (!empty(r.param("openid")) && !openid.equals(r.param("openid"))) return ShellEndpoints.fail(3100, "guest of another device");
            JSONObject user = USERS.computeIfAbsent(appid + "|" + openid, k -> new JSONObject());
            boolean first = !user.has("ptk");
            user.put("ptk", token("openkey", openid));
            if (!user.has("regChannel")) user.put("regChannel", channel(r));
            return ShellEndpoints.ok().put("first", first ? 1 : 0).put("openid", openid).put("openkey", user.getString("ptk"))
                    .put("pf", pf(r)).put("pfKey", StandInServer.md5("pfkey:" + pf(r) + openid)).put("regChannel", user.getString("regChannel"));
        });
        on(s, "/cloudgame/FreeLogin", r -> {
            JSONObject q = new JSONObject(r.body), info = q.optJSONObject("loginInfo");
            String appid = q.optString("appid");
            if (info == null || appid.isEmpty() || info.optString("cloudUserID").isEmpty() || info.optString("cloudToken").isEmpty()) {
                return ShellEndpoints.fail(1001, "appid, cloudUserID or cloudToken missing");
            }
            String platform = info.optString("loginPlatform", "1");
            String openid = StandInServer.md5("cloud:" + appid + ":" + platform + ":" + info.getString("cloudUserID")).toUpperCase();
            JSONObject user = USERS.computeIfAbsent(appid + "|" + openid, k -> new JSONObject());
            boolean first = !user.has("atk");
            user.put("atk", token("atk", openid + info.getString("cloudToken")));
            if (!user.has("regChannel")) user.put("regChannel", "00000000");
            String pf = "cloud_m_" + ("2".equals(platform) ? "wx" : "qq");
            return ShellEndpoints.ok().put("data", new JSONObject().put("openid", openid).put("atk", user.getString("atk"))
                    .put("first", first ? 1 : 0).put("regChannel", user.getString("regChannel")).put("pf", pf)
                    .put("pfKey", StandInServer.md5("pfkey:" + pf + openid)));
        });
    }

    /**
     * The QQ check: an interactive login (0) or a wake-up (3) brings the tokens from the QQ sign-in; a check-token
     * (1) or auto login (2) must bring back the ones taken then.
     */
    private static Object qqVerifyLogin(StandInServer.Request r) throws Exception {
        String openid = r.param("openid"), atk = r.param("atk"), ptk = r.param("ptk"), loginType = r.param("loginType");
        if (empty(openid) || empty(atk) || empty(ptk)) return ShellEndpoints.fail(1001, "openid, atk or ptk missing");
        JSONObject user = USERS.get(key(r));
        boolean first = user == null;
        if ("0".equals(loginType) || "3".equals(loginType)) {
            if (user == null) USERS.put(key(r), user = new JSONObject());
            user.put("atk", atk).put("ptk", ptk);
        } else if (user == null || !atk.equals(user.optString("atk")) || !ptk.equals(user.optString("ptk"))) {
            return ShellEndpoints.fail(100000, "token invalid");
        }
        if (!user.has("regChannel")) user.put("regChannel", channel(r));
        return ShellPayEndpoints.judgeLogin(r, openid, ShellEndpoints.ok().put("first", first ? 1 : 0)
                .put("regChannel", user.getString("regChannel")).put("pf", pf(r))
                .put("pfKey", StandInServer.md5("pfkey:" + pf(r) + openid)).put("nick_name", nick("QQ", openid)));
    }

    /** The WeChat login answer; a new access token when {@code renew}. */
    private static JSONObject wxAnswer(StandInServer.Request r, String openid, JSONObject user, boolean first, boolean renew) throws Exception {
        if (renew) user.put("atk", token("atk", openid)).put("atk_expire", now() + WX_ACCESS_SECONDS);
        if (!user.has("regChannel")) user.put("regChannel", channel(r));
        return ShellPayEndpoints.judgeLogin(r, openid, ShellEndpoints.ok().put("atk", user.getString("atk")).put("atk_expire", user.getLong("atk_expire") - now())
                .put("first", first ? 1 : 0).put("openid", openid).put("rtk", user.getString("rtk"))
                .put("regChannel", user.getString("regChannel")).put("pf", pf(r)).put("pfKey", StandInServer.md5("pfkey:" + pf(r) + openid))
                .put("nick_name", nick("微信", openid)));
    }

    /** Registers an endpoint that fails with HTTP 500 while its path is DOWN. */
    private static void on(StandInServer s, String path, StandInServer.Endpoint endpoint) {
        s.on(path, r -> {
            if (DOWN.contains(path)) throw new IllegalStateException("service unavailable");
            return endpoint.answer(r);
        });
    }

    private static String key(StandInServer.Request r) {
        return r.param("appid") + "|" + r.param("openid");
    }

    /** The pf of the platform the request names, e.g. desktop_m_qq-00000000-android-1106518234. */
    private static String pf(StandInServer.Request r) {
        return r.param("platform") + "-" + channel(r) + "-android-" + r.param("appid");
    }

    private static String channel(StandInServer.Request r) {
        String channel = r.param("channel");
        return empty(channel) ? "00000000" : channel;
    }

    private static String nick(String prefix, String openid) {
        return prefix + "用户" + openid.substring(Math.max(0, openid.length() - 4));
    }

    private static String token(String kind, String openid) throws Exception {
        return StandInServer.md5(kind + ":" + openid + ":" + UUID.randomUUID()).toUpperCase();
    }

    private static int hex(String s, int at) throws Exception {
        return Character.digit(StandInServer.md5(s).charAt(at), 16);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

}
