package com.obtalor.gamecenter.sdk.offline.utils;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.p50011.AccUserLoginData;
import com.obtalor.gamecenter.sdk.p50011.guest.AccGuestLoginData;
import com.obtalor.sdk.base.SharePreSaver;
import com.support.utils.HttpClientSupport;

import java.util.UUID;

import org.json.JSONObject;

public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";

	/**
	 * POSTs the JSON to the account server with the player's identity added (app, device, account id,
	 * guest id, chosen server) and returns the answer's body.
	 */
	public static String postValid(String url, JSONObject param) throws Exception {
		AccGuestLoginData guest = AccGuestLoginData.Instance();
		AccUserLoginData user = AccUserLoginData.Instance();
		// These keys overwrite any of the same name in param, and the caller's object is changed
		// in place.
		param.put("appId", SdkAPI.getAppId());
		param.put("deviceId", getDeviceId());
		param.put("aid", user.getPlatUserId());
		param.put("guid", guest.getGuid());
		// A guest sends the guest's server id, and an account player sends the account's.
		param.put("serverId", guest.getGuestLogin() ? guest.getServerID() : user.getServerID());
		Log.i(TAG, "postValid " + url);
		return HttpClientSupport.post2(url, param);
	}

	/** 设备标识: made once per install and kept. */
	private static String getDeviceId() {
		String id = SharePreSaver.get(SdkAPI.getContext(), "device_id", "");
		// An empty stored value counts as absent, so a new id is made and saved.
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			SharePreSaver.set(SdkAPI.getContext(), "device_id", id);
		}
		return id;
	}
}
