package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * JNI bridge for native games that set no Java UserListener. Without the game's native library
 * each call throws UnsatisfiedLinkError, which UserModule catches.
 */
public class UserNativeListener {

	/**
	 * A missing symbol only throws when that method is first called, not when the class loads.
	 */
	public static native void OnLoginNotify(UserLoginRet ret);

	public static native void OnWakeupNotify(WakeupRet ret);

	public static native void OnRelationNotify(UserRelationRet ret);
}
