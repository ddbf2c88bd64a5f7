/* Stand-in for com.fxlib.util.android.FAJson (outside library): a JSON asset read by dotted paths. */
package com.fxlib.util.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class FAJson {

    private JSONObject root;

    /** Reads and parses the asset; a missing or broken asset throws, as the library does. */
    public FAJson(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            root = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException("FAJson: cannot read " + assetPath, e);
        }
    }

    /** The value at a path like "a.b.c", as a string; "" when any step is missing. */
    public String optString(String path) {
        JSONObject o = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && o != null; i++) {
            o = o.optJSONObject(keys[i]);
        }
        return o == null ? "" : o.optString(keys[keys.length - 1], "");
    }
}
