/*
 * Holds the newer config reply. It keeps the whole JSON body for reporting and, when ret is zero,
 * the "sdk_conf" object found under "data".
 */
package com.tencent.ysdk.shell.module.cloud.newconfig.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * ysdk配置返回
 */

public class PullNewConfigResponse extends HttpResponse {

	private static final String PARAM_DATA = "data";
	private static final String PARAM_SDK_CONF = "sdk_conf";

	private SafeJSONObject mResponseJson;
	private JSONObject mSdkConfJson;

	@Override
	public void parseJson(SafeJSONObject jsonObject) {
		// Stored before the ret check, so even a reply with a non-zero ret can be reported in
		// full.
		mResponseJson = jsonObject;
		super.parseBaseJson(jsonObject);
		if(this.ret == 0){
			parsePullConfigResponseJson(jsonObject);
		}else{
			Logger.w("YSDK_RSP", "PullNewConfigResponse failed: "+jsonObject.toString());
		}
	}

	/**
	 * Each missing or non-object level returns early and leaves mSdkConfJson null; optJSONObject
	 * gives null when the value is not an object.
	 */
	private void parsePullConfigResponseJson(SafeJSONObject jsonObject) {
		if (jsonObject == null || !jsonObject.has(PARAM_DATA)) {
			return;
		}
		JSONObject dataJson = jsonObject.optJSONObject(PARAM_DATA);
		if (dataJson == null) {
			return;
		}
		if (!dataJson.has(PARAM_SDK_CONF)) {
			return;
		}
		mSdkConfJson = dataJson.optJSONObject(PARAM_SDK_CONF);
	}

	/**
	 * Null unless ret was zero and data.sdk_conf was an object.
	 */
	public JSONObject getSdkConfJson() {
		return mSdkConfJson;
	}

	public SafeJSONObject getResponseJson() {
		return mResponseJson;
	}
}
