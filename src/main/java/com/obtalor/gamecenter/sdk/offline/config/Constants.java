package com.obtalor.gamecenter.sdk.offline.config;

public class Constants {
	/** 网页对话框是否带边框 (back-to-game and refresh buttons) */
	public static boolean isNeedFrame = true;
	/** Unity 接收回调的对象名 */
	public static String UNITY_OBJECT = "GameSDK";
}
