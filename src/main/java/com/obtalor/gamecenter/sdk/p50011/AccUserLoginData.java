/*
 * A process-wide holder for the account's user name, id and chosen server. HttpClientUtil reads
 * the id and the server for each request, and every field starts as an empty string, not null.
 */
package com.obtalor.gamecenter.sdk.p50011;

/**
 * 账号登录数据: the account (ac/lg1, vr/bd) and the server chosen for it.
 */
public class AccUserLoginData {

	private static AccUserLoginData instance = null;
	private String mPlatUserName = "";
	private String mPlatUserId = "";
	private String mServerID = "";

	public static AccUserLoginData Instance() {
		if (instance == null) {
			instance = new AccUserLoginData();
		}
		return instance;
	}

	private AccUserLoginData() {

	}

	public void setPlatUserName(String value) {
		mPlatUserName = value;
	}

	public String getPlatUserId() {
		return mPlatUserId;
	}

	public void setPlatUserId(String value) {
		mPlatUserId = value;
	}

	public String getServerID() {
		return mServerID;
	}

	public void setServerID(String value) {
		mServerID = value;
	}
}
