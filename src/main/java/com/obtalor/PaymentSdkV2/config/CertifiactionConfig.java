/*
 * A process-wide static record of the current user's real-name status, age, platform and user
 * name. The defaults are false, 0 and empty strings until a setter runs.
 */
package com.obtalor.PaymentSdkV2.config;

/**
 * 当前用户的实名状态, as last reported by the channel or the checkLogin server.
 */
public class CertifiactionConfig {
	private static boolean isRealName = false;
	private static int age = 0;
	private static String plat = "";
	private static String username = "";

	public static boolean isIsRealName() {
		return isRealName;
	}

	public static void setIsRealName(boolean value) {
		isRealName = value;
	}

	public static int getAge() {
		return age;
	}

	public static void setAge(int value) {
		age = value;
	}

	public static String getPlat() {
		return plat;
	}

	public static void setPlat(String value) {
		plat = value;
	}

	public static void setUsername(String value) {
		username = value;
	}
}
