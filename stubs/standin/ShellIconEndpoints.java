/*
 * Part of the stand-in server (see StandInServer): the shell's floating icon, immersive icon and message box
 * endpoints (/icon/myapp_game_assist_menu with cmd get_menu and get_game_menu, /msg/msg_push), and the pictures
 * they name (/icon/pic). What each answers is computed from the request: the game's package, the user's open id,
 * the scene; a red point's time is when that user was first served the entry (kept for the run).
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShellIconEndpoints {

    /** QQ app ids whose pay an operator closed; none unless a test closes one. */
    public static final java.util.Set<String> PAY_CLOSED = ConcurrentHashMap.newKeySet();

    /** The floating menu's entries: id and title (each opens its page on the shell's domain). */
    private static final String[][] MENU = {{"gift", "礼包"}, {"activity", "活动"}, {"service", "客服"}};
    /** The features the game shows in its own UI (immersive icon). */
    private static final String[] FEATURES = {"launchGift"};

    /** open id|entry id to the time (s) the entry was first served to that user. */
    private static final Map<String, Long> firstServed = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        s.on("/icon/myapp_game_assist_menu", r -> {
            String openid = r.param("openid"), pkg = r.param("pkg_name");
            if (openid == null || openid.isEmpty()) return ShellEndpoints.fail(1001, "openid missing");
            if (pkg == null || pkg.isEmpty()) return ShellEndpoints.fail(1001, "pkg_name missing");
            String base = "https://" + (r.host == null ? "localhost" : r.host);
            String cmd = r.param("cmd");
            if ("get_menu".equals(cmd)) {
                JSONArray list = new JSONArray();
                for (String[] entry : MENU) {
                    String page = base + "/icon/page/" + entry[0] + "?pkg=" + enc(pkg);
                    list.put(new JSONObject().put("uniq_id", entry[0]).put("title", entry[1])
                            .put("jmp_url", page).put("pic_url", base + "/icon/pic?id=" + entry[0])
                            .put("red_point", redPoint(openid, entry[0]).put("show_me", 1)));
                }
                JSONObject data = new JSONObject()
                        .put("icon_can_be_showed", 1)
                        .put("menu_tag", "m" + Integer.toHexString(Arrays.deepToString(MENU).hashCode()))
                        .put("menu_msg_url", base + "/icon/page/msg?pkg=" + enc(pkg))
                        .put("yyb_pic_url", base + "/icon/pic?id=icon")
                        .put("menu_list", list);
                return ShellEndpoints.ok().put("data", new JSONObject().put("static", data));
            }
            if ("get_game_menu".equals(cmd)) {
                JSONArray list = new JSONArray();
                for (String feature : FEATURES) {
                    list.put(new JSONObject().put("desc", feature)
                            .put("jmp_url", base + "/icon/page/" + feature + "?pkg=" + enc(pkg))
                            .put("red_point", redPoint(openid, feature)));
                }
                return ShellEndpoints.ok().put("data", new JSONObject().put("menu_list", list));
            }
            return ShellEndpoints.fail(1002, "unknown cmd " + cmd);
        });

        // a solid square, its colour from the picture's id
        s.on("/icon/pic", r -> {
            String id = r.param("id") == null ? "" : r.param("id");
            return StandInServer.png(48, 48, 0x404040 | (id.hashCode() & 0xBFBFBF));
        });

        // messages for the scene: a welcome popup at login, a tips bar after a payment, a toast after a failed one
        s.on("/msg/msg_push", r -> {
            String openid = r.param("openid"), scene = r.param("scene");
            if (openid == null || openid.isEmpty()) return ShellEndpoints.fail(1001, "openid missing");
            String base = "https://" + (r.host == null ? "localhost" : r.host);
            long now = System.currentTimeMillis() / 1000;
            // message ids must not hold "_": the client sends spent ids joined by it
            String user = Integer.toHexString(openid.hashCode());
            List<String> spent = Arrays.asList((r.param("msg_list") == null ? "" : r.param("msg_list")).split("_"));
            JSONArray data = new JSONArray();
            JSONObject msg = null;
            if ("login".equals(scene)) {
                String id = "welcome-" + (now / 86400) + "-" + user;
                msg = message(id, 1, "欢迎回来", "今日礼包已发放，点击查看", now)
                        .put("push_button_text", "查看").put("push_button_url", base + "/msg/page/" + id)
                        .put("bg_pic_url", base + "/icon/pic?id=" + id)
                        .put("action_after_close", new JSONObject().put("type", 1).put("text", "礼包在悬浮球里"));
            } else if ("afterpay".equals(scene)) {
                String id = "paid-" + now + "-" + user;
                msg = message(id, 2, "支付成功", "道具已发放到背包", now).put("duration_time", 5);
            } else if ("afterpayFailed".equals(scene)) {
                String id = "payfail-" + now + "-" + user;
                msg = message(id, 3, "支付未完成", "错误码 " + r.param("pay_errcode") + "，可稍后重试", now);
            }
            if (msg != null && !spent.contains(msg.getString("message_id"))) data.put(msg);
            // a visitor (no real name) may not pay
            boolean visitor = "1".equals(r.param("is_visitor"));
            JSONObject payData = visitor
                    ? message("visitor-pay", 1, "无法充值", "游客模式下不能充值，请先完成实名认证", now).put("pay_enable", "0")
                    : PAY_CLOSED.contains(r.param("openappid"))
                    ? message("pay-closed", 1, "充值暂停", "本游戏的充值暂时关闭", now).put("pay_enable", "0")
                    : new JSONObject().put("pay_enable", "1");
            return ShellEndpoints.ok().put("data", data).put("pay_data", payData);
        });
    }

    private static JSONObject message(String id, int showType, String title, String text, long now) throws Exception {
        return new JSONObject().put("message_id", id).put("show_type", showType).put("message_type", showType)
                .put("title", title).put("text", text).put("show_frequency", 1).put("show_delay_sec", 0)
                .put("end_time", now + 86400).put("bussiness_id", "ysdk");
    }

    /** has_red with the time the user was first served the entry: the client hides it once read at that time. */
    private static JSONObject redPoint(String openid, String entry) throws Exception {
        long ts = firstServed.computeIfAbsent(openid + "|" + entry, k -> System.currentTimeMillis() / 1000);
        return new JSONObject().put("has_red", 1).put("id", entry).put("last_ts", String.valueOf(ts));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
