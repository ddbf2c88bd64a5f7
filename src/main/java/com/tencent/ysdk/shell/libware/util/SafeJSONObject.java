/*
 * JSONObject subclass whose copy constructor round-trips through text, giving an independent deep
 * copy.
 */
package com.tencent.ysdk.shell.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {

    public SafeJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * 复制一个 JSONObject
     */
    public SafeJSONObject(JSONObject json) throws JSONException {
        // Serializing and parsing again copies nested objects and arrays as well.
        super(json.toString());
    }
}
