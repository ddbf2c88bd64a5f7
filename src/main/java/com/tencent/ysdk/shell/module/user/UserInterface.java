/*
 * Lists the user-module operations: login and logout, auto, local and switched logins, the login
 * record and the platforms of login, start and launch, forwarding of intents, activity results and
 * resume or pause, and a user info query on a platform. A call that depends on a platform takes it
 * as an ePlatform; notifyLoginAsync takes a finished login result.
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

/**
 * What UserApi forwards to the module registered as "user".
 */
public interface UserInterface {

	void login(ePlatform platform);

	void logout();

	void notifyLoginAsync(UserLoginRet ret);

	Object getPlatformObject(ePlatform platform);

	void autoLogin();

	void localLogin();

	boolean switchUser(boolean switchNeedLogin);

	UserLoginRet getLoginRecord();

	void setUserListener(UserListener userListener);

	void handleIntent(Intent intent);

	String getRegisterChannelId();

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void queryUserInfo(ePlatform platform, UserRelationListener listener);

	ePlatform getLoginPlatform();

	ePlatform getStartPlatform();

	ePlatform getLaunchPlatform();
}
