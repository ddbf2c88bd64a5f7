package com.obtalor.sdk.base;

import com.obtalor.sdk.base.config.GameBaseConfig;

/**
 * Switches of the SDK (uploadCerLog, fc_login, fc_pay, test_ads), set in the game's config asset;
 * a switch not set there keeps the caller's default.
 */
public class ParamManager {

    public static String getParamsKey(String key, String defValue) {
        // Every value is read as a string, so a number or boolean in the asset comes back as its
        // text.
        return GameBaseConfig.getInstance().get(key, defValue);
    }
}
