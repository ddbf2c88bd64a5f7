/*
 * Starts the newer config pull. A lazily created singleton sends a PullNewConfigRequest for the
 * start and login scenes only. Its handler reports the raw reply for statistics, then passes the
 * "sdk_conf" object of a successful reply to ConfigSettingsResolver. Nothing is kept between
 * pulls; each call makes a fresh request and handler.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig;

import com.tencent.ysdk.shell.framework.dynamic.PluginStatHelper;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.newconfig.request.PullNewConfigRequest;
import com.tencent.ysdk.shell.module.cloud.newconfig.request.PullNewConfigResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigSettingsManager {
	private static volatile ConfigSettingsManager instance = null;

	/**
	 * Double-checked creation: the volatile field lets the first null check skip the lock once the
	 * instance exists.
	 */
	public static ConfigSettingsManager getInstance() {
		if (instance == null) {
			synchronized (BuglyApi.class) {
				if (instance == null) {
					instance = new ConfigSettingsManager();
				}
			}
		}
		return instance;
	}

	private ConfigSettingsManager() {
	}

	public void pullCloudSettings(int scene){
		// Any other scene value returns without sending or reporting anything.
		if(scene == CloudSettingApiImpl.PULL_CLOUD_SCENE_START || scene == CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN) {
			PullNewConfigRequest request = new PullNewConfigRequest(new PullNewConfigHandler());
			// The request event is reported before sending, so it is counted even if the request
			// then fails.
			PluginStatHelper.reportConfigRequestEvent();
			YSDKServer.getInstance().doRequest(request);
		}
	}


	private static class PullNewConfigHandler implements HttpResponseHandler<PullNewConfigResponse> {

		@Override
		public void onResponse(PullNewConfigResponse response) {
			HashMap<String, String> eventMap = new HashMap<>();
			// A reply with no stored JSON, such as a failure, is reported with an empty string.
			eventMap.put("response", response.getResponseJson() != null ? response.getResponseJson().toString() : "");
			PluginStatHelper.reportConfigResponse(eventMap);

			// Stops on a non-zero ret or a missing sdk_conf, so only usable configuration reaches
			// the resolver.
			if (response.ret != 0) {
				return;
			}
			JSONObject sdkConfJson = response.getSdkConfJson();
			if (sdkConfJson == null) {
				return;
			}
			ConfigSettingsResolver resolver = new ConfigSettingsResolver();
			resolver.resolveConfig(sdkConfJson);
		}
	}

}
