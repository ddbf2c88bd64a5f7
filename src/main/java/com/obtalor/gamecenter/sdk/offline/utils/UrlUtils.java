package com.obtalor.gamecenter.sdk.offline.utils;

import com.obtalor.sdk.base.ParamManager;

public class UrlUtils {
	private static UrlUtils instance = null;

	/**
	 * Unsynchronized, but the object holds no state, so a second instance made by a race does no
	 * harm.
	 */
	public static UrlUtils getInstance() {
		if (instance == null) {
			instance = new UrlUtils();
		}
		return instance;
	}

	/** 活动页地址: the remote parameter "activity_url" when set, else the given default. */
	public String getUrlConfig(String defaultUrl) {
		// An absent key gives defaultUrl.
		return ParamManager.getParamsKey("activity_url", defaultUrl);
	}
}
