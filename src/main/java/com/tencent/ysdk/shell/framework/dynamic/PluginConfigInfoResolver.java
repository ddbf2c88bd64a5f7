/*
 * Logs each entry of the cloud-sent plugin rules array by its index, then saves the whole array as
 * JSON text in the app's shared preferences.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.cloud.newconfig.IConfigSettingsResolver;

import org.json.JSONArray;

/**
 * 新配置 sdk_conf.plugin_rules 的解析: 保存云端下发的插件规则。规则只记录, 不据此下载或加载任何插件。
 */
public class PluginConfigInfoResolver implements IConfigSettingsResolver {
    private static final String TAG = "YSDK_PLUGIN";
    public static final String KEY_PLUGIN_RULES = "KEY_PLUGIN_RULES";

    @Override
    public void resolve(JSONArray confArray) {
        for (int i = 0; i < confArray.length(); i++) {
            Logger.d(TAG, "plugin rule " + i + ": " + confArray.opt(i));
        }
        // Each call replaces the rules stored under KEY_PLUGIN_RULES, so an empty array leaves
        // "[]" stored.
        AppSharePreferenceMgr.put(KEY_PLUGIN_RULES, confArray.toString());
    }
}
