package com.tencent.ysdk.shell.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * One login platform's module (QQ, WX, guest, free login) as its Api facade reaches it.
 */
public interface UserInnerInterface {

	void login();

	/**
	 * Platforms without a given kind of login implement it as a log-only no-op, as the guest
	 * module does.
	 */
	void loginWithMemory();

	void loginWithLocalRecord(boolean isAuto);

	void loginWithLaunchRecord();

	void logout();

	void setUserListener(UserListener listener);

	UserLoginRet getLoginRecord();

	/**
	 * null when the platform has no launch record.
	 */
	UserLoginRet getLaunchRecord();

	/** @return the wakeup result, or null when the intent is not this platform's */
	WakeupRet handleIntent(Intent intent);

	void queryUserInfo(UserRelationListener listener);

	/**
	 * May be null; the guest module returns null.
	 */
	Object getPlatformObject();

	/** @return true when the result was this platform's and was handled */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
