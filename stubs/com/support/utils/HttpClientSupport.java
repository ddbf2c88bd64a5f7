/* Stand-in for the HTTP helper library com.support.utils (outside code): posts a JSON body and returns the answer. */
package com.support.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HttpClientSupport {

    /** POSTs the JSON to the URL and returns the body; "" when the request fails. */
    public static String post2(String url, JSONObject json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return c.getResponseCode() < 400 ? body.toString("UTF-8") : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The same POST; the library's second variant, used for the unified account host. */
    public static String post4(String url, JSONObject json) {
        return post2(url, json);
    }
}
