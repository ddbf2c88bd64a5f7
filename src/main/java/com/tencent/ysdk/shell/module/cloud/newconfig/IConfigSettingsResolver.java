/*
 * Contract for one sdk_conf entry, which receives that key's JSON array.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig;

import org.json.JSONArray;

public interface IConfigSettingsResolver {
	void resolve(JSONArray confArray);
}
