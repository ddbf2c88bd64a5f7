package com.obtalor.sdk.base.config;

import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A config read from a plain JSON asset (one object of flat keys). A key that is absent, or an asset
 * that is missing, gives the caller's default.
 */
public abstract class AbsConfig {

    private JSONObject mConfig = new JSONObject();

    /**
     * @param name     the asset file name
     * @param required whether a missing asset is an error (logged) or just means all defaults
     */
    protected AbsConfig(String name, boolean required) {
        try {
            // Needs SDKConfig's activity. Without it, the NullPointerException is caught and the
            // config stays empty, as with a missing asset.
            InputStream in = SDKConfig.getActivity().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The asset must be a single JSON object. An array or malformed JSON goes to the catch
            // and leaves the empty config.
            mConfig = new JSONObject(out.toString("UTF-8"));
            GLog.i("config " + name + "=" + mConfig);
        } catch (Exception e) {
            if (required) {
                GLog.e("config " + name + " not read: " + e);
            } else {
                GLog.i("config " + name + " not found, defaults used");
            }
        }
    }

    public int get(String key, int defValue) {
        // optInt coerces, so "5" or 5.9 give 5. A value that is not a number gives defValue.
        return mConfig.optInt(key, defValue);
    }

    public String get(String key, String defValue) {
        return mConfig.optString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        // optBoolean also accepts the strings "true" and "false", in any case.
        return mConfig.optBoolean(key, defValue);
    }
}
