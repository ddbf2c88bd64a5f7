/*
 * Dispatches each top-level key of an "sdk_conf" object to the resolver class registered for that
 * key. It creates a fresh instance by reflection and gives it that key's JSON array. Only
 * "plugin_rules" is registered, mapped to PluginConfigInfoResolver.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig;

import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.dynamic.PluginConfigInfoResolver;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigSettingsResolver {
	private static final String TAG = "YSDK_NEW_CONFIG";
	private static final String PLUGIN_RULES = "plugin_rules";


	/**
	 * Maps each key to its resolver class. A class needs a no-argument constructor and must
	 * implement IConfigSettingsResolver to be used.
	 */
	private static final HashMap<String, Class<?>> name2Resolver = new HashMap<>();

	static {
		name2Resolver.put(PLUGIN_RULES,PluginConfigInfoResolver.class);
	}

	public void resolveConfig(JSONObject sdkConfJson) {
		if(sdkConfJson == null) {
			return;
		}
		Logger.d(TAG,"resolveConfig: "+sdkConfJson.toString());

		Iterator<String> iterator = sdkConfJson.keys();
		while (iterator.hasNext()){
			String key = iterator.next();
			// optJSONArray yields null for a value that is not an array, and resolveByName then
			// skips it.
			JSONArray values = sdkConfJson.optJSONArray(key);
			resolveByName(key, values);
		}

	}

	private void resolveByName(String confName, JSONArray confValue) {
		if (TextUtils.isEmpty(confName) || confValue == null) {
			return;
		}

		Class<?> resolverClass = name2Resolver.get(confName);
		if (resolverClass == null) {
			return;
		}
		try {
			// Each resolve gets a new instance, so resolvers keep no state between calls.
			Object object = resolverClass.newInstance();
			// A registered class that does not implement the interface is silently ignored.
			if(object instanceof IConfigSettingsResolver){
				IConfigSettingsResolver resolver = (IConfigSettingsResolver) object;
				resolver.resolve(confValue);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}


}
