/*
 * The one callback through which an SDK-internal listener gets each UserLoginRet.
 */
package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * ysdk内部接收登陆回调的监听器，通过UserApi.setUserInnerLoginListener注册；在产生登录结果的线程上同步回调。
 */
public interface UserInnerLoginListener {

	void OnLoginNotify(UserLoginRet ret);
}
