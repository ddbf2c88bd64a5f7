package com.obtalor.gamecenter.sdk.offline;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Global {
	/** 活动列表, as sent to the activity page */
	public static String activityList = "";
	/**
	 * One map for the whole process. toJson serializes the map it is given, which need not be this
	 * one.
	 */
	public static ActivityData activityData = new ActivityData();

	/** 活动数据: key to value, sent as one JSON object */
	public static class ActivityData extends HashMap<String, String> {
		public String toJson(Map<String, String> data) {
			return new JSONObject(data).toString();
		}
	}
}
