/*
 * Part of the stand-in server (see StandInServer): the endpoints of the game side's hosts. The order server
 * (ordernew), the unified login (ac/lgPlt), the real-name log and the anti-addiction checks (checkLogin,
 * checkPay), the account server (ac/lg1, ac/lg2, vr/lg1, vr/lg2, vr/bd, user_v2/upNck) with its cloud archives (pvp_v2/setAr,
 * getAr). Accounts, guests, bindings and archives live in memory for the run.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class GameEndpoints {

    /** While set, the unified login (ac/lgPlt) fails (answers 500), as a test's own call makes it. */
    public static volatile boolean UNIFY_DOWN = false;

    /** The game's products: id to price in yuan (the order server's own table). */
    private static final Map<String, Float> PRICES = Map.of("1", 6f);

    /** token (from ac/lgPlt) to account {username, aid} */
    private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** guest guid to the server it last chose; guest guid to the account id it is bound to */
    private static final Map<String, String> guestServers = new ConcurrentHashMap<>(), binds = new ConcurrentHashMap<>();
    /** owner|slot to {name, data} */
    private static final Map<String, JSONObject> archives = new ConcurrentHashMap<>();
    private static final AtomicInteger orders = new AtomicInteger();

    static void register(StandInServer s) {
        s.on("/single_tencent/ordernew", r -> {
            JSONObject q = new JSONObject(r.body);
            Float price = PRICES.get(q.optString("product_id"));
            if (price == null || Float.parseFloat(q.optString("amount", "-1")) != price) {
                return answer(0, "商品信息错误", null);
            }
            String orderId = String.format("YS%tY%<tm%<td%<tH%<tM%<tS%04d", StandInServer.now(), orders.incrementAndGet());
            return answer(1, "", new JSONObject().put("orderId", orderId)
                    .put("ysdkkey", hash(orderId + q.optString("off_id")).substring(0, 32)));
        });
        s.on("/ac/lgPlt", r -> {
            if (UNIFY_DOWN) throw new IllegalStateException("unified login down");
            JSONObject q = new JSONObject(r.body);
            String openid = new JSONObject(q.optString("access_token", "{}")).optString("openid");
            if (openid.isEmpty()) return answer(0, "渠道登录信息无效", null);
            String plat = q.optString("plat");
            JSONObject account = new JSONObject().put("username", plat + "_" + openid)
                    .put("aid", "" + (100000000 + new BigInteger(hash(plat + openid), 16).mod(BigInteger.valueOf(900000000)).intValue()));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account);
            return answer(1, "", new JSONObject(account.toString()).put("token", token));
        });
        s.on("/log/realAuth", r -> {
            JSONObject q = new JSONObject(r.body);
            if (q.optString("openId").isEmpty()) return answer(0, "缺少openId", null);
            return answer(1, "", new JSONObject().put("openId", q.optString("openId")).put("age", q.optInt("age")));
        });
        s.on("/Antiaddiction/checkLogin", r -> {
            JSONObject q = new JSONObject(r.body);
            // the age the channel reports, or else that of the real name the channel's user registered (ext: its login)
            int age = q.optInt("age", 0);
            if (age <= 0 && q.has("ext")) age = registeredAge(new JSONObject(q.getString("ext")).optString("openid"));
            JSONObject data = new JSONObject().put("age", age);
            if (age <= 0) return answer(3, "未获取到您的实名信息，请按渠道提示完成实名认证", data);
            if (age < 18 && !StandInServer.minorPlayTime()) {
                return answer(2, "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏", data);
            }
            return answer(1, "", data);
        });
        s.on("/Antiaddiction/checkPay", r -> {
            JSONObject q = new JSONObject(r.body);
            int age = q.optInt("age", 0);
            int sumPay = q.optInt("sumPay", 0);
            Float price = PRICES.get(q.optString("product_id"));
            if (price == null) return answer(2, "商品不存在", null);
            if (age <= 0) return answer(2, "您尚未完成实名认证，暂时无法充值", null);
            if (age >= 18) return answer(1, "", null);
            if (age < 8) return answer(2, "根据国家规定，未满8周岁的用户不能充值", null);
            int single = age < 16 ? 50 : 100, month = age < 16 ? 200 : 400;
            if (price > single) return answer(2, "根据国家规定，您单次充值不能超过" + single + "元", null);
            if (sumPay + price > month) return answer(2, "根据国家规定，您每月充值累计不能超过" + month + "元，本月已充值" + sumPay + "元", null);
            return answer(3, "您是未成年人，本月还可充值" + (int) (month - sumPay - price) + "元", null);
        });
        s.on("/ac/lg1", r -> {
            JSONObject account = tokens.get(new JSONObject(r.body).optString("token"));
            return account == null ? answer(0, "登录信息已失效", null) : answer(1, "", account);
        });
        s.on("/ac/lg2", r -> {
            JSONObject q = new JSONObject(r.body);
            String aid = q.optString("aid"), server = q.optString("serverId");
            if (aid.isEmpty()) return answer(0, "账号未登录", null);
            if (server.isEmpty()) return answer(0, "未选择服务器", null);
            return answer(1, "", new JSONObject().put("aid", aid).put("serverid", server).put("roleId", aid + "_" + server));
        });
        s.on("/vr/lg1", r -> {
            String device = new JSONObject(r.body).optString("deviceId");
            if (device.isEmpty()) return answer(0, "缺少设备标识", null);
            String guid = "g" + hash(device).substring(0, 16);
            return answer(1, "", new JSONObject().put("guid", guid).put("serverid", guestServers.getOrDefault(guid, ""))
                    .put("aid", binds.getOrDefault(guid, "")));
        });
        s.on("/vr/lg2", r -> {
            JSONObject q = new JSONObject(r.body);
            String guid = q.optString("guid"), server = q.optString("serverId");
            if (guid.isEmpty()) return answer(0, "游客未登录", null);
            if (server.isEmpty()) return answer(0, "未选择服务器", null);
            guestServers.put(guid, server);
            return answer(1, "", new JSONObject().put("guid", guid).put("serverid", server).put("roleId", guid + "_" + server));
        });
        s.on("/vr/bd", r -> {
            JSONObject q = new JSONObject(r.body);
            JSONObject account = tokens.get(q.optString("token"));
            String guid = q.optString("guid");
            if (account == null) return answer(0, "登录信息已失效", null);
            if (guid.isEmpty()) return answer(0, "游客未登录", null);
            String bound = binds.putIfAbsent(guid, account.getString("aid"));
            if (bound != null && !bound.equals(account.getString("aid"))) return answer(0, "该游客已绑定其他账号", null);
            return answer(1, "", new JSONObject(account.toString()).put("guid", guid));
        });
        s.on("/pvp_v2/setAr", r -> {
            JSONObject q = new JSONObject(r.body);
            archives.put(owner(q) + "|" + q.optString("type"),
                    new JSONObject().put("name", q.optString("name")).put("data", q.optString("data")));
            return answer(1, "存档已上传", new JSONObject().put("id", q.optString("type")));
        });
        s.on("/pvp_v2/getAr", r -> {
            JSONObject q = new JSONObject(r.body);
            JSONObject archive = archives.get(owner(q) + "|" + q.optString("id"));
            if (archive == null) return answer(0, "没有云存档", null);
            return answer(1, "", new JSONObject(archive.toString()).put("id", q.optString("id")));
        });
        // UserAPI.updateUserInfo: {nickname, phone} of the account (else guest, else device) -> the profile accepted
        s.on("/user_v2/upNck", r -> {
            JSONObject q = new JSONObject(r.body);
            if (q.optString("nickname").isEmpty()) return answer(0, "昵称不能为空", null);
            return answer(1, "", new JSONObject().put("uid", owner(q)).put("nickname", q.optString("nickname"))
                    .put("phone", q.optString("phone")));
        });
    }

    /** The archive's owner: the account when logged in, else the guest, else the device. */
    private static String owner(JSONObject q) {
        if (!q.optString("aid").isEmpty()) return "a" + q.optString("aid");
        if (!q.optString("guid").isEmpty()) return "g" + q.optString("guid");
        return "d" + q.optString("deviceId");
    }

    /** The age from the birth date of the resident id the user registered with the shell; 0 if none is known. */
    private static int registeredAge(String openid) {
        for (Map.Entry<String, JSONObject> e : ShellPayEndpoints.REAL_NAMES.entrySet()) {
            String certId = e.getValue().optString("certId");
            if (!openid.isEmpty() && e.getKey().endsWith("|" + openid) && "1".equals(e.getValue().optString("certType"))) {
                LocalDate birth = LocalDate.parse(certId.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                return Period.between(birth, StandInServer.now().toLocalDate()).getYears();
            }
        }
        return 0;
    }

    private static JSONObject answer(int status, String msg, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("status", status).put("msg", msg);
        return data == null ? o : o.put("data", data);
    }

    private static String hash(String s) throws Exception {
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
