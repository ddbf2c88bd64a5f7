/*
 * Forwards login, logout, account queries and activity lifecycle calls to the module that
 * ModuleManager registers under the name "user", provided that module implements UserInterface.
 * Every public forwarding method first looks that module up through getOrLoadUserInterface. If it
 * is missing, the method logs the call and returns a fixed fallback: nothing, null, false, "",
 * ePlatform.None, or a login record with ret 1. getLoginRecord(UserLoginRet) also checks
 * mIsResumed, which starts true and is set to true again after onResume has been passed to the
 * module. Two static members sit beside the singleton: a queue of internal login listeners, and a
 * role-info report sent through StatHelper.
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UserApi {

	public static final String LOG_TAG = "YSDK UserAPI";

	/**
	 * Holds the resolved user module. It stays null until getOrLoadUserInterface finds a suitable
	 * module, and after that it is returned without another lookup.
	 */
	private UserInterface userInterfaceImp;
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile UserApi instance;
	// ysdk内部接收登陆回调的监听器
	private static volatile ConcurrentLinkedQueue<UserInnerLoginListener> mInnerListener
	                                                                              = new ConcurrentLinkedQueue<UserInnerLoginListener>();

	private UserApi() {
	}

	public static UserApi getInstance() {
		// The outer check avoids taking the lock once the instance exists. The inner check stops
		// two threads that both passed the outer check from each creating an instance.
		if (null == instance) {
			synchronized (UserApi.class) {
				if (null == instance) {
					instance = new UserApi();
				}
			}
		}
		return instance;
	}

	// 判断是否执行过YSDKApi.onResume()方法
	private boolean mIsResumed = true;

	/**
	 * 执行登陆
	 * 
	 * @param platform
	 *            登陆平台
	 */
	public void login(ePlatform platform) {
		Logger.d("YSDK_DOCTOR", "login");
		// The module is looked up on each call, not once at construction, so a module registered
		// after this singleton was created is still found.
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.login(platform);
		} else {
			Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("login"));
		}
	}

	/**
	 * 登出当前账号
	 */
	public void logout() {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.logout();
		} else {
			Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("logout"));
		}
	}

	/**
	 * 异步通知登陆结果
	 * 
	 * @param record
	 *            登陆结果
	 */
	public void notifyLoginAsync(UserLoginRet record) {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.notifyLoginAsync(record);
		} else {
			Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("notifyLoginAsync"));
		}
	}

	/**
	 * 取得平台对象
	 * 
	 * @param platform
	 *            参数
	 * @return 平台对象，模块未加载时为null
	 */
	public Object getPlatformObject(ePlatform platform) {
		Object obj = null;
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			// Null is returned both when the module is absent and when the module itself returns
			// null, so callers cannot tell the two cases apart.
			obj = userInterface.getPlatformObject(platform);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getPlatformObject"));
		}
		return obj;
	}

	/**
	 * 通过自动登录本地登录态执行登录过程
	 */
	public void autoLogin() {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.autoLogin();
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("autoLogin"));
		}
	}

	/**
	 * 直接使用本次启动时获取到的登录态，登录游戏
	 * */
	public void localLogin() {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.localLogin();
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("localLogin"));
		}
	}

	/**
	 * 切换用户
	 *
	 * @param switchNeedLogin
	 *            是否切换到启动时的用户
	 * @return 模块未加载时为false
	 */
	public boolean switchUser(boolean switchNeedLogin) {
		boolean ret;
		UserInterface userInterface = getOrLoadUserInterface();

		// False means either that the module is absent or that the module refused the switch.
		if (userInterface != null)
			ret = userInterface.switchUser(switchNeedLogin);
		else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("switchUser"));
			ret = false;
		}

		return ret;
	}

	/**
	 * 得到登陆记录，模块未加载时得到UserLoginRet.ret=1
	 * 
	 * @return UserLoginRet
	 */
	public UserLoginRet getLoginRecord() {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			return userInterface.getLoginRecord();
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getLoginRecord"));
			// The fallback is a fresh record with only ret set to 1. Every other field keeps the
			// default that UserLoginRet gives it.
			UserLoginRet record = new UserLoginRet();
			record.ret = 1;
			return record;
		}
	}

	/**
	 * 得到登陆记录，模块未加载或未调用onResume时得到UserLoginRet.ret=1
	 * 
	 * @param raw
	 *            收集用户登陆信息的容器
	 * @return 登陆平台
	 */
	public int getLoginRecord(UserLoginRet raw) {
		// Fills the caller's container instead of returning a new object, and returns
		// raw.platform, so raw must not be null. For example, when the module is absent, raw ends
		// with platform ePlatform.None.val(), ret 1 and flag 3100, and that platform value is
		// returned.
		if (mIsResumed) {
			UserInterface userInterface = getOrLoadUserInterface();
			if (userInterface != null) {
				// Copies into raw so the caller keeps its own object rather than sharing the
				// module's record.
				raw.copy(userInterface.getLoginRecord());
			} else {
				Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getLoginRecord"));
				raw.platform = ePlatform.None.val();
				raw.ret = 1;
				raw.flag = 3100;
			}
		} else {
			Logger.e(LOG_TAG, "YSDKApi.onResume hava not beed called");
			// Sets the same ret, flag and platform as the missing-module branch, and adds msg so
			// the cause can be told apart.
			raw.ret = 1;
			raw.flag = 3100;
			raw.platform = ePlatform.None.val();
			raw.msg = "YSDKApi.onResume hava not beed called";
		}
		return raw.platform;
	}

	/**
	 * 登陆相关通知监听
	 *
	 * @param userLoginListener
	 *            登陆通知监听器
	 */
	public void setUserListener(UserListener userLoginListener) {
		Logger.d("YSDK_DOCTOR", "setUserListener");
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.setUserListener(userLoginListener);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("setUserListener"));
		}
	}

	/**
	 * 处理传入的intent
	 */
	public void handleIntent(Intent intent) {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.handleIntent(intent);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("handleIntent"));
		}
	}

	/**
	 * @return 注册渠道id，模块未加载时为空字符串
	 */
	public String getRegisterChannelId() {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null)
			return userInterface.getRegisterChannelId();
		else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getRegisterChannelId"));
			return "";
		}

	}

	/**
	 * onResume触发时候调用
	 *
	 */
	public void onResume(Activity activity) {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.onResume(activity);
			// The flag is set only when the module exists and its onResume returns without
			// throwing. A missing module leaves the flag unchanged.
			mIsResumed = true;
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("onResume"));
		}
	}

	/**
	 * 同onResume()
	 */
	public void onPause(Activity activity) {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.onPause(activity);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("onPause"));
		}
	}

	/**
	 * 在游戏收到自身onActivityResult回调时候调用
	 * 
	 * @param requestCode
	 *            源文件透传
	 * @param resultCode
	 *            源文件透传
	 * @param data
	 *            源文件透传
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("onActivityResult"));
		}
	}

	/**
	 * 查询用户信息
	 * 
	 * @param platform
	 *            待查询的平台
	 * @param listener
	 *            查询结果回调
	 */
	public void queryUserInfo(ePlatform platform, final UserRelationListener listener) {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.queryUserInfo(platform, listener);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
		}
	}

	/**
	 * @return 当前登陆平台，模块未加载时为ePlatform.None
	 */
	public ePlatform getLoginPlatform() {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			return userInterface.getLoginPlatform();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getLoginPlatform"));
			return ePlatform.None;
		}
	}

	/**
	 * @return 启动平台，模块未加载时为ePlatform.None
	 *
	 */
	public ePlatform getStartPlatform() {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			return userInterface.getStartPlatform();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getStartPlatform"));
			return ePlatform.None;
		}
	}

	public static boolean setUserInnerLoginListener(UserInnerLoginListener innerListener) {
		// Accepts each listener object once. Null arguments and duplicates (by equals, checked
		// with a linear scan of the queue) are refused with false, and true is returned only when
		// the listener was actually added.
		if (null == innerListener || null == mInnerListener) {
			Logger.w(LOG_TAG, "mInnerListener or innerListener is null");
			return false;
		} else if (mInnerListener.contains(innerListener)) {
			Logger.w(LOG_TAG, "add innerListener again");
			return false;
		}
		Logger.w(LOG_TAG, "add innerListener");
		mInnerListener.add(innerListener);
		return true;
	}

	/**
	 * Returns the shared queue itself, so callers iterate and modify the same
	 * ConcurrentLinkedQueue that setUserInnerLoginListener adds to.
	 */
	public static ConcurrentLinkedQueue<UserInnerLoginListener> getInnerLoginListener() {
		return mInnerListener;
	}

	/**
	 * 上报角色信息到平台
	 * 
	 * @param zoneId
	 *            游戏大区id
	 * @param zoneName
	 *            游戏大区名称
	 * @param roleId
	 *            用户游戏角色id
	 * @param roleName
	 *            用户游戏角色名称
	 * @param roleCTime
	 *            用户角色创建时间(秒)
	 * @param roleLevel
	 *            用户角色等级
	 * @param roleLevelMTime
	 *            用户角色等级最近变化时间(秒)
	 * @param extraData
	 *            需要额外注入的打点信息，没有则传null
	 */
	public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleCTime,
	                                      long roleLevel, long roleLevelMTime, HashMap<String, String> extraData) {
		try {
			// The fixed role keys go in first and extraData is merged after them, so a matching
			// extra key replaces a fixed one. For example, extraData {"roleLevel":"9"} overrides
			// the value taken from the roleLevel argument.
			HashMap<String, String> statMap = new HashMap<>();
			statMap.put("zoneId", zoneId);
			statMap.put("zoneName", zoneName);
			statMap.put("roleId", roleId);
			statMap.put("roleName", roleName);
			statMap.put("roleCTime", String.valueOf(roleCTime));
			statMap.put("roleLevel", String.valueOf(roleLevel));
			statMap.put("roleLevelMTime", String.valueOf(roleLevelMTime));
			if (extraData != null) {
				statMap.putAll(extraData);
			}
			StatHelper.reportApiEventWithDeviceInfo("YSDK_User_Role_Info", 0, "user role info",
			        statMap, System.currentTimeMillis(), true);
		} catch (Exception e) {
			// Any exception thrown while building or sending the report is passed to
			// reportStatError, so it never reaches the caller.
			StatHelper.reportStatError(null, e);
		}
	}

	// 懒加载UserInterface
	private UserInterface getOrLoadUserInterface() {
		// Returns the cached module when there is one. Otherwise it asks ModuleManager for "user"
		// and caches the result only if it implements UserInterface. A null manager, a missing
		// module or a module of the wrong type gives null, and the lookup is tried again on the
		// next call.
		if (userInterfaceImp != null) {
			return userInterfaceImp;
		} else {
			ModuleManager moduleManager = ModuleManager.getInstance();
			if (moduleManager != null) {
				com.tencent.ysdk.shell.module.Module module = moduleManager.getModuleByName("user");
				if (module instanceof UserInterface) {
					userInterfaceImp = (UserInterface) module;
				}
			}
		}
		return userInterfaceImp;
	}
}
