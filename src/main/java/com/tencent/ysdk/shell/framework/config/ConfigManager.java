package com.tencent.ysdk.shell.framework.config;

import com.tencent.ysdk.shell.libware.file.Logger;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Applies the settings pulled from the cloud (sdk_conf: a JSON object of config keys) over the
 * local ysdkconf.ini values.
 */
public class ConfigManager {
    private static final String TAG = "YSDK_CONFIG";
    private static final ConfigManager instance = new ConfigManager();

    private int mPlatform;
    private String mOpenId = "";

    private ConfigManager() {}

    public static ConfigManager getInstance() {
        return instance;
    }

    /** The user the next pulled settings belong to (0 and "" before login). */
    public synchronized void initSpecialConfig(int platform, String openid) {
        mPlatform = platform;
        // A null openid is stored as "".
        mOpenId = openid == null ? "" : openid;
    }

    public synchronized void parseCloudConf(String json) {
        try {
            // Malformed JSON throws before any key is applied, so all earlier cloud values stay.
            JSONObject conf = new JSONObject(json);
            Iterator<String> keys = conf.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Non-string values are stored as their text; keys missing from this pull keep
                // their earlier cloud value.
                Config.putCloudConfig(key, conf.getString(key));
            }
            // mPlatform and mOpenId only label this log line; they do not choose which keys are
            // applied.
            Logger.d(TAG, "cloud config for " + mPlatform + "/" + mOpenId + ": " + conf.length() + " keys");
        } catch (Exception e) {
            Logger.e(TAG, "parseCloudConf error: " + e);
        }
    }
}
