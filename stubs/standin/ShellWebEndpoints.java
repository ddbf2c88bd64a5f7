/*
 * Part of the stand-in server (see StandInServer): the share server the shell's share and web window call. The
 * picture upload (iconshare/share_info, multipart) keeps the picture and answers the URL it is served at
 * (iconshare/share_pic); the forum share button's icon (iconshare/query_icon_logo) is drawn per app id.
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class ShellWebEndpoints {

    private static final String SHARE_HOST = "https://ysdkwebs.qq.com";

    /** picture id to the uploaded picture */
    private static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        // a picture to share: fields appid, pkgname, openid, isScreenCap, shareType, orientation and the file "image"
        s.on("/iconshare/share_info", r -> {
            List<String> type = r.headers.get("Content-Type");
            if (type == null || !type.get(0).contains("boundary=")) return ShellEndpoints.fail(1001, "not multipart");
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseMultipart(r.raw, type.get(0).substring(type.get(0).indexOf("boundary=") + 9), fields, files);
            String appid = fields.get("appid");
            byte[] image = files.get("image");
            if (appid == null || appid.isEmpty()) return ShellEndpoints.fail(1001, "appid missing");
            if (image == null || image.length == 0) return ShellEndpoints.fail(1002, "image missing");
            if (fields.get("shareType") == null) return ShellEndpoints.fail(1003, "shareType missing");
            // the same picture shared again by the same user keeps its id
            String id = StandInServer.md5(appid + "|" + fields.get("openid") + "|" + StandInServer.md5(image));
            pictures.put(id, image);
            JSONObject data = new JSONObject().put("imgUrl", SHARE_HOST + "/iconshare/share_pic?id=" + id);
            return ShellEndpoints.ok().put("data", data);
        });
        // the uploaded picture; unknown ids are not found
        s.on("/iconshare/share_pic", r -> r.param("id") == null ? null : pictures.get(r.param("id")));
        // the forum button's icon: a PNG in a colour of the app id
        s.on("/iconshare/query_icon_logo/", r -> {
            String appid = r.param("appid");
            if (appid == null || appid.isEmpty()) return null;
            return StandInServer.png(108, 108, Integer.parseInt(StandInServer.md5(appid).substring(0, 2), 16) << 16 | 0x80C0);
        });
    }

    /** Splits a multipart/form-data body into its text fields and its files (by field name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char, so the files' bytes survive the split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            if (headers.contains("filename=")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
