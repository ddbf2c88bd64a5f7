/*
 * Resolves settings by key. readConfig checks the cloud map first, then the ysdkconf.ini
 * properties, which are loaded lazily and only once, and falls back to the default. The int and
 * boolean readers parse that string result. The local file is opened through YSDKSystem's
 * application context, so init must have set that context before the first read.
 */
package com.tencent.ysdk.shell.framework.config;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shell's settings: assets/ysdkconf.ini (key=value lines), read once, with values pulled from
 * the cloud (ConfigManager) taking precedence.
 */
public class Config {
    private static final String TAG = "YSDK_CONFIG";
    private static final String CONFIG_FILE = "ysdkconf.ini";

    /**
     * Stays null until the first read. A failed read still caches whatever Properties were loaded,
     * so the file is never tried again.
     */
    private static Properties sLocalConfig = null;
    private static final Map<String, String> sCloudConfig = new ConcurrentHashMap<>();

    private static synchronized Properties getLocalConfig() {
        if (sLocalConfig == null) {
            Properties props = new Properties();
            try {
                InputStream in = YSDKSystem.getInstance().getApplicationContext().getAssets().open(CONFIG_FILE);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
            }
            sLocalConfig = props;
        }
        return sLocalConfig;
    }

    static void putCloudConfig(String key, String value) {
        sCloudConfig.put(key, value);
    }

    public static String readConfig(String key, String defaultValue) {
        // Cloud values win over the file even for the same key.
        String value = sCloudConfig.get(key);
        if (value == null) {
            value = getLocalConfig().getProperty(key);
        }
        // Only values that were found are trimmed; the default is returned as given.
        return value == null ? defaultValue : value.trim();
    }

    public static int readConfig(String key, int defaultValue) {
        try {
            // For example, a stored " 5 " is trimmed to "5" and parses to 5, while a non-numeric
            // value gives defaultValue.
            return Integer.parseInt(readConfig(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A switch is on when its value is "true" or "1". */
    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        // The default goes through the same text test, so false becomes "false" and reads as off.
        String value = readConfig(key, String.valueOf(defaultValue));
        // Any other text, such as "yes" or "on", counts as off.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static void printAllConfig() {
        // Local entries are printed first and cloud entries after, even for keys the cloud
        // overrides.
        for (String key : getLocalConfig().stringPropertyNames()) {
            Logger.d(TAG, "local " + key + "=" + getLocalConfig().getProperty(key));
        }
        for (Map.Entry<String, String> entry : sCloudConfig.entrySet()) {
            Logger.d(TAG, "cloud " + entry.getKey() + "=" + entry.getValue());
        }
    }
}
