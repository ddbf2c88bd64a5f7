/*
 * Part of the stand-in server (see StandInServer): the shell's anti-addiction (/hope/judgeTiming, reportExecute,
 * queryCertification, and the login judge the QQ and WeChat login checks carry), real-name registration
 * (/auth/ysdk_set_realname), splash ad info (/ad/getadinfo) and its picture (/ad/splash_pic), the CGI stats report
 * (/w.cgi) and the sandbox pay commands (/cloudgame/GetMidasOfferid, /cloudgame/PayInfoEncode).
 * Real names and play time live in memory for the run. The rules stay in force: an adult plays freely; a registered
 * minor only Friday to Sunday 20:00-21:00 Beijing time (StandInServer's clock); a visitor or a user without a real
 * name at most one hour a day.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShellPayEndpoints {

    /** A visitor's (or unregistered user's) play time per day, in seconds. */
    private static final int VISITOR_DAILY_SECONDS = 3600;
    /** The pin the sandbox's midas key is encrypted with, shared with the SDK (SandboxConfig.PIN). */
    private static final String SANDBOX_PIN = "YOUR_SANDBOX_PIN";

    /** appid|openid to the registered real name {name, certType, certId, adult} */
    static final Map<String, JSONObject> REAL_NAMES = new ConcurrentHashMap<>();
    /** CGI stats reports received, each the form's fields. */
    public static final List<Map<String, String>> CGI_REPORTS = new CopyOnWriteArrayList<>();
    /** While set, the stats server fails every report (answers 500), as a test's own call makes it. */
    public static volatile boolean CGI_DOWN = false;
    /** While set, each report waits for a permit of it before it is answered, as a test's own call makes it. */
    public static volatile Semaphore CGI_HOLD = null;
    /** appid|openid|day to seconds played that day */
    private static final Map<String, Integer> playSeconds = new ConcurrentHashMap<>();
    private static final AtomicInteger traces = new AtomicInteger();

    static void register(StandInServer s) {
        s.on("/hope/judgeTiming", r -> {
            String user = user(r);
            if (user == null) return ShellEndpoints.fail(1001, "openid missing");
            int factType = toInt(r.param("factType"), 0);
            if (factType < 11 || factType > 13) return ShellEndpoints.fail(1002, "bad factType");
            String day = today().toString();
            int seconds = playSeconds.merge(user + "|" + day,
                    factType == 11 ? 0 : Math.max(0, Math.min(300, toInt(r.param("duration"), 0))), Integer::sum);
            JSONArray instructions = new JSONArray();
            JSONObject realName = REAL_NAMES.get(user);
            boolean visitor = "1".equals(r.param("visitor_switch")) || realName == null;
            if (visitor && seconds >= VISITOR_DAILY_SECONDS) {
                instructions.put(instruction(2, 1, "visitor_time_limit", "您今日的游客体验时长已用完，请完成实名注册后继续游戏。"));
            } else if (visitor && factType == 11) {
                instructions.put(instruction(1, 0, "visitor_time_tip",
                        "您当前为游客模式，今日还可游戏" + (VISITOR_DAILY_SECONDS - seconds) / 60 + "分钟。"));
            } else if (!visitor && !realName.optBoolean("adult") && !StandInServer.minorPlayTime()) {
                instructions.put(instruction(2, 1, "minor_time_limit",
                        "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏。"));
            }
            return ShellEndpoints.ok().put("traceId", user.hashCode() + "-" + traces.incrementAndGet())
                    .put("context", "day=" + day).put("duration", seconds).put("instructions", instructions);
        });
        // the trace id names the decision; a real-name page is reported before its login is made, so without openid
        s.on("/hope/reportExecute", r -> {
            String traceId = r.param("instrTraceId");
            if (traceId == null || traceId.isEmpty()) return ShellEndpoints.fail(1002, "instrTraceId missing");
            return ShellEndpoints.ok();
        });
        s.on("/hope/queryCertification", r -> {
            String user = user(r);
            if (user == null) return ShellEndpoints.fail(1001, "openid missing");
            if (empty(r.param("atk"))) return ShellEndpoints.fail(1002, "atk missing");
            JSONObject realName = REAL_NAMES.get(user);
            JSONObject certInfo = new JSONObject().put("isRealName", realName == null ? 0 : 1)
                    .put("adultType", realName != null && realName.optBoolean("adult") ? 1 : 0);
            return ShellEndpoints.ok().put("traceId", user.hashCode() + "-" + traces.incrementAndGet()).put("certInfo", certInfo);
        });
        s.on("/auth/ysdk_set_realname", ShellPayEndpoints::setRealName);
        // each app's splash ad runs for the current Beijing day: a picture drawn for the app and a page of the app
        s.on("/ad/getadinfo", r -> {
            String appid = r.param("openappid");
            if (empty(appid)) return ShellEndpoints.fail(1001, "openappid missing");
            long start = today().atStartOfDay(StandInServer.clock.getZone()).toInstant().toEpochMilli();
            JSONObject ad = new JSONObject().put("pic_url", "https://" + r.host + "/ad/splash_pic?appid=" + appid)
                    .put("action", "https://" + r.host + "/ad/page?appid=" + appid)
                    .put("start_time", start).put("end_time", start + 24 * 3600 * 1000L);
            return ShellEndpoints.ok().put("data", ad);
        });
        // the splash picture: a PNG in a colour of the app id
        s.on("/ad/splash_pic", r -> {
            String appid = r.param("appid");
            if (empty(appid)) return null;
            return StandInServer.png(320, 480, Integer.parseInt(StandInServer.md5(appid).substring(0, 6), 16));
        });
        // the CGI report answers only by its HTTP status
        s.on("/w.cgi", r -> {
            Semaphore hold = CGI_HOLD;
            if (hold != null) hold.acquire();
            if (CGI_DOWN) throw new IllegalStateException("stats server down");
            if (empty(r.param("appid"))) return null;
            CGI_REPORTS.add(StandInServer.parse(r.body));
            return "ok";
        });
        s.on("/cloudgame/GetMidasOfferid", r -> {
            JSONObject q = new JSONObject(r.body);
            String appid = q.optString("appid"), openid = q.optString("openid");
            if (appid.isEmpty() || openid.isEmpty() || q.optString("openkey").isEmpty()) {
                return ShellEndpoints.fail(1001, "appid, openid or openkey missing");
            }
            String token = StandInServer.md5(appid + openid).substring(0, 8);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((SANDBOX_PIN + token).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] key = cipher.doFinal(StandInServer.md5("midas" + appid + openid).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : key) hex.append(String.format("%02x", b));
            JSONObject data = new JSONObject().put("offerid", "1" + String.format("%09d", Math.abs(appid.hashCode()) % 1000000000))
                    .put("midasKey", hex.toString()).put("midasToken", token);
            return ShellEndpoints.ok().put("data", data);
        });
        s.on("/cloudgame/PayInfoEncode", r -> {
            JSONObject q = new JSONObject(r.body);
            String payInfo = q.optString("payInfo");
            String expected = StandInServer.md5(q.optString("imei") + q.optString("openid") + q.optString("appid") + payInfo
                    + q.optLong("timestamp"));
            if (payInfo.isEmpty() || !expected.equals(q.optString("md5"))) {
                return ShellEndpoints.fail(1003, "md5 mismatch").put("code", 0);
            }
            JSONObject order = new JSONObject(new String(Base64.getMimeDecoder().decode(payInfo), StandardCharsets.UTF_8));
            if (order.optString("offerId").isEmpty()) return ShellEndpoints.fail(1002, "offerId missing").put("code", 0);
            JSONObject msg = new JSONObject().put("payInfo", payInfo).put("sig", StandInServer.md5(payInfo + q.optString("openid")));
            return ShellEndpoints.ok().put("code", 1).put("data", new JSONObject().put("payInfoVertifyMsg", msg));
        });
    }

    /**
     * The login judge a QQ or WeChat login check carries for the user {@code openid}, put into its {@code answer}. With
     * the client's anti-addiction switch on (client_hope_switch=1): an unregistered user gets the real-name page (rule family xg_smrz) and, while the
     * visitor's hour of the day lasts, visitor login with its tip; a registered minor outside the allowed hours is
     * refused, inside them told the limit; an adult plays. With it off, an unregistered user is refused with flag 1200
     * (real-name registration needed).
     */
    static JSONObject judgeLogin(StandInServer.Request r, String openid, JSONObject answer) throws Exception {
        String user = r.param("appid") + "|" + openid;
        JSONObject realName = REAL_NAMES.get(user);
        if (realName == null && !"1".equals(r.param("client_hope_switch"))) {
            answer.put("ret", 1).put("flag", 1200).put("msg", "user not registered under a real name");
        }
        if (!"1".equals(r.param("client_hope_switch"))) return answer;
        String traceId = user.hashCode() + "-" + traces.incrementAndGet();
        JSONArray instructions = new JSONArray();
        if (realName == null) {
            int left = VISITOR_DAILY_SECONDS - playSeconds.getOrDefault(user + "|" + today(), 0);
            instructions.put(instruction(1, 0, "realname_register", "根据国家规定，游戏用户需使用有效身份信息进行实名注册。")
                    .put("ruleFamily", "xg_smrz").put("url", "https://ysdk.qq.com/hope/realname?openid=" + openid));
            JSONObject visitor = new JSONObject().put("visitorSwitch", left > 0 ? 1 : 0).put("visitorLoginState", 0)
                    .put("visitorLoginUrl", "https://ysdk.qq.com/hope/visitor?openid=" + openid);
            if (left > 0) {
                JSONArray tip = new JSONArray().put(instruction(1, 0, "visitor_time_tip",
                        "您当前为游客模式，今日还可游戏" + left / 60 + "分钟。").put("ruleFamily", "xg_visitor_tip"));
                visitor.put("judgeLoginData", new JSONObject().put("ret", 0).put("traceId", traceId)
                        .put("instructions", tip).toString());
            }
            answer.put("visitorLoginData", visitor.toString());
        } else if (!realName.optBoolean("adult")) {
            instructions.put(StandInServer.minorPlayTime()
                    ? instruction(1, 0, "minor_time_tip", "您是未成年人，今日可游戏至21时。").put("ruleFamily", "xg_holiday_tip")
                    : instruction(2, 1, "minor_login_limit",
                            "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏。").put("ruleFamily", "xg_holiday_noplay"));
        }
        return answer.put("judgeLoginData", new JSONObject().put("ret", 0).put("traceId", traceId)
                .put("instructions", instructions).toString());
    }

    /**
     * Checks and stores a real name. Flags as the SDK reads them: 1 already registered, 3 invalid id number,
     * 4 invalid birth date, 5 invalid name, 6 invalid parameters.
     */
    private static Object setRealName(StandInServer.Request r) throws Exception {
        String user = user(r);
        String name = r.param("real_name"), certId = r.param("cert_id"), certType = r.param("cert_type");
        if (user == null || empty(r.param("atk")) || empty(name) || empty(certId) || empty(certType)) {
            return ShellEndpoints.fail(6, "invalid parameters");
        }
        if (REAL_NAMES.containsKey(user)) return ShellEndpoints.fail(1, "already registered");
        boolean adult = false;
        if ("1".equals(certType)) {
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) return ShellEndpoints.fail(5, "invalid name");
            if (!validIdCard(certId)) return ShellEndpoints.fail(3, "invalid id number");
            LocalDate birth;
            try {
                birth = LocalDate.parse(certId.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                return ShellEndpoints.fail(4, "invalid birth date");
            }
            if (birth.isAfter(today())) return ShellEndpoints.fail(4, "invalid birth date");
            adult = !birth.plusYears(18).isAfter(today());
        } else {
            // other documents carry no birth date here, so their holders count as minors
            if (!name.matches("[\\u4e00-\\u9fa5·A-Za-z ]{2,40}")) return ShellEndpoints.fail(5, "invalid name");
            if (!certId.matches("[A-Za-z0-9]{5,20}")) return ShellEndpoints.fail(3, "invalid id number");
        }
        REAL_NAMES.put(user, new JSONObject().put("name", name).put("certType", certType).put("certId", certId)
                .put("adult", adult));
        return ShellEndpoints.ok();
    }

    /** An 18-character resident id number with a valid check character. */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static JSONObject instruction(int type, int modal, String ruleName, String msg) throws Exception {
        return new JSONObject().put("type", type).put("modal", modal).put("title", "健康游戏提示").put("msg", msg)
                .put("ruleFamily", "time_limit").put("ruleName", ruleName);
    }

    private static LocalDate today() {
        return StandInServer.now().toLocalDate();
    }

    /** appid|openid from the common parameters, or null without an openid. */
    private static String user(StandInServer.Request r) {
        String openid = r.param("openid");
        return empty(openid) ? null : r.param("appid") + "|" + openid;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

}
