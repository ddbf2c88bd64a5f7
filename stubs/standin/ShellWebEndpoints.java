/*
 * Part of the stand-in server (see StandInServer): the share server the shell's share and web window call. The
 * picture upload (iconshare/share_info, multipart) keeps the picture and answers the URL it is served at
 * (iconshare/share_pic); the forum share button's icon (iconshare/query_icon_logo) is drawn per app id.
 */
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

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
            String id = hex(md5Bytes((appid + "|" + fields.get("openid") + "|" + hex(md5Bytes(image))).getBytes(StandardCharsets.UTF_8)));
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
            BufferedImage icon = new BufferedImage(108, 108, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = icon.createGraphics();
            g.setColor(new Color(md5Bytes(appid.getBytes(StandardCharsets.UTF_8))[0] & 0xFF, 0x80, 0xC0));
            g.fillOval(0, 0, 108, 108);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            return png.toByteArray();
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

    private static byte[] md5Bytes(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static String hex(byte[] digest) {
        return String.format("%032x", new BigInteger(1, digest));
    }
}
