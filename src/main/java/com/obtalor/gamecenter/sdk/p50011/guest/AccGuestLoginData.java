/*
 * Holds guest-login state behind a lazily created singleton. The guest flag lives only in memory,
 * while the server id, guid and per-user bind result are read from and written to SharePreSaver
 * storage through SDKConfig's current activity. Getters reread storage on every call, so the next
 * read sees a value a setter has just written.
 */
package com.obtalor.gamecenter.sdk.p50011.guest;

import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;

public class AccGuestLoginData {
	
	private static AccGuestLoginData instance = null;
	private String mServerID = "";
	private String mGuid = "";
	
	private boolean isGuestLogin = false;
	private boolean isBdSuc = false;
	
	public static AccGuestLoginData Instance() {
		if (instance == null) {
			instance = new AccGuestLoginData();
		}
		return instance;
	}

	private AccGuestLoginData() {

	}
		
	public boolean getGuestLogin() {
		return isGuestLogin;
	}
	
	public void setGuestLogin(boolean value) {
		isGuestLogin = value;
	}
	
	public boolean isBdSuc(String username) {
		// The key is the user name plus "_bdsuc", holding 1 or 0; an account that was never set
		// reads the default 0, which is false.
		return SharePreSaver.get(SDKConfig.getActivity(), username+"_bdsuc", 0)==1;
	}
	
	public void setisBdSuc(String username, boolean isBdSuc) {
		SharePreSaver.set(SDKConfig.getActivity(), username+"_bdsuc", isBdSuc?1:0) ;
	}
	
	public String getServerID() {
		mServerID = SharePreSaver.get(SDKConfig.getActivity(), "guest_serverid", "");
		return mServerID;
	}
	
	public void setServerID(String value) {
		mServerID = value;
		SharePreSaver.set(SDKConfig.getActivity() ,"guest_serverid", value);
	}
	
	public String getGuid() {
		mGuid = SharePreSaver.get(SDKConfig.getActivity(), "guest_guid", "");
		return mGuid;
	}
	
	public void setGuid(String value) {
		mGuid = value;
		SharePreSaver.set(SDKConfig.getActivity() ,"guest_guid", value);
	}
}
