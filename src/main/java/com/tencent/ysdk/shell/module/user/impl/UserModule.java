/*
 * Routes user login, wakeup and relation flows across the QQ, WX, guest and free-login backends,
 * and sends their results to the game. init attaches a listener to each backend singleton and
 * picks the starting login platform from the stored records. login, autoLogin, localLogin and
 * switchUser then hand off to one backend, and the free-login backend goes first whenever it has
 * valid info for the platform. Each backend listener rewrites the raw flag into a unified code,
 * updates mLoginPlatform and the auto-login task, and calls notifyLogin, notifyWakeup or
 * notifyRelation. Those methods post a Message to HandlerInUI, so the game listener, or the native
 * bridge when none is set, runs on the looper's thread. handleIntent records the launch platform
 * and a wakeup type, and onResume reads that type once and then resets it to 103004.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKPlayer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;
import com.tencent.ysdk.shell.module.user.UserInterface;
import com.tencent.ysdk.shell.module.user.UserNativeListener;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserApi;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;

import java.util.HashMap;
import java.util.Map;

public class UserModule extends com.tencent.ysdk.shell.module.Module implements UserInterface {

	public UserModule() {
		name = "user";
	}

	public static final String LOG_TAG = "YSDK.UserModule";

	/**
	 * Game-side listener. When null, results go to the static UserNativeListener bridge instead,
	 * and autoLoginByYSDK does nothing.
	 */
	private UserListener mUserListener = null;

	/**
	 * The what codes read by HandlerInUI.handleMessage. Each code decides which type msg.obj is
	 * cast to.
	 */
	private static final int MSG_NOTIFY_LOGIN = 1;
	private static final int MSG_NOTIFY_WAKEUP = 2;
	private static final int MSG_NOTIFY_RELATION = 3;
	/**
	 * Created in init. Every notify path posts to it, so init must run before any login, wakeup or
	 * relation result is delivered.
	 */
	private Handler mUiHandler = null;

	/**
	 * Decides which backend getLoginRecord, loginWithLocalRecord and checkWakeUpLoginType consult.
	 * It stays None after init when neither stored record has ret 0.
	 */
	private ePlatform mLoginPlatform = ePlatform.None;	//record login platform
	private ePlatform mLaunchPlatform = ePlatform.None;	//record launch platform
	private ePlatform mStartPlatForm = null;	//record the first launch platform, set once by handleIntent
	/**
	 * handleIntent writes this and onResume reads it once, then resets it to 103004. A 103002
	 * therefore causes at most one launch-record login per resume.
	 */
	private int mWakeUpLoginType = 103001; //唤起登录的类型，103001：无有效登录态，103002：使用唤起态登录，103003：用户不一致，103004：仅有登录态无唤起态
	/**
	 * Set right after the first YSDKApi.autoLogin call, so later setUserListener calls do not
	 * start another auto-login.
	 */
	private boolean hadAutoLoginByYSDK = false;

	@Override
	public void init()
	{
		super.init();

		Logger.d(LOG_TAG, "UserModule init start");

		// Looper index 0 from YSDKSystem. Every game-facing callback posted through mUiHandler
		// runs on this looper's thread.
		Looper looper = YSDKSystem.getInstance().getLooper(0);
		mUiHandler = new HandlerInUI(looper);

		// Each backend reports to one of the inner listener classes below, which map the flag
		// before anything reaches the game.
		QQUserApi.getInstance().setUserListener(new QQUserListenerImp());
		WXUserApi.getInstance().setUserListener(new WXUserListenerImp());
		GuestUserApi.getInstance().setUserListener(new GuestUserListenerImp());
		FreeLoginUserApiImpl.getInstance().setUserListener(new FreeLoginListenerImp());
		
		
		// Uses whichever stored record has ret 0. When both do, the larger update_timestamp wins
		// and a tie goes to WX. Example: QQ at 200 and WX at 200 gives WX. When neither has ret 0,
		// the platform stays None.
		UserLoginRet qqLoginRet = QQUserApi.getInstance().getLoginRecord();
		UserLoginRet wxLoginRet = WXUserApi.getInstance().getLoginRecord();
		if (qqLoginRet.ret == 0 && wxLoginRet.ret != 0) {
			mLoginPlatform = ePlatform.QQ;
		} else if (qqLoginRet.ret != 0 && wxLoginRet.ret == 0) {
			mLoginPlatform = ePlatform.WX;
		} else if (qqLoginRet.ret == 0 && wxLoginRet.ret == 0) {
			if (qqLoginRet.update_timestamp > wxLoginRet.update_timestamp) {
				mLoginPlatform = ePlatform.QQ;
			} else {
				mLoginPlatform = ePlatform.WX;
			}
		}

		Logger.d(LOG_TAG, "UserModule init end：" + mLoginPlatform.platformStr());
	}

	@Override
	public void notifyLoginAsync(UserLoginRet ret)
	{
		// Reached from HandlerInUI on MSG_NOTIFY_LOGIN. The Java listener is preferred. Otherwise
		// the native bridge is called, and if it throws UnsatisfiedLinkError the error is only
		// logged and the result goes nowhere.
		Logger.d(LOG_TAG, "notifyLoginAsync start " + ret.toString());
		Logger.d("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
		UserTips.showLoginNotifyTips();
		if(mUserListener != null) {
			mUserListener.OnLoginNotify(ret);
			Logger.d(LOG_TAG, "mUserListener.OnLoginNotify");
		} else {
			try {
				UserNativeListener.OnLoginNotify(ret);
				Logger.d(LOG_TAG, "UserNativeListener.OnLoginNotify");
			} catch (UnsatisfiedLinkError e) {
				Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
			}
		}
		Logger.d(LOG_TAG, "notifyLoginAsync finished");
	}

	/** Wakeup事件同步调用 */
	private void notifyWakeupAsync(WakeupRet ret)
	{
		// Same delivery order as notifyLoginAsync: Java listener first, then the native bridge,
		// and link errors are only logged.
		Logger.d(LOG_TAG, "notifyWakeupAsync start " + ret.toString());
		UserTips.showWakeupNotifyTips();
		Logger.d("YSDK_DOCTOR", "OK-notifyWakeupAsync");
		if(mUserListener != null) {
			mUserListener.OnWakeupNotify(ret);
			Logger.d(LOG_TAG, "mUserListener.OnWakeupNotify");
		} else {
			try {
				UserNativeListener.OnWakeupNotify(ret);
				Logger.d(LOG_TAG, "mUserListener.OnWakeupNotify");
			} catch (UnsatisfiedLinkError e) {
				Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
			}
		}
		Logger.d(LOG_TAG, "notifyWakeupAsync finished");
	}

	/** 关系链结果同步调用 */
	private void notifyRelationAsync(UserRelationRet ret)
	{
		// Same fallback as the login path. Only ret.flag is logged here, not the whole result.
		Logger.d("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
		Logger.d(LOG_TAG, "notifyRelationAsync start " + ret.flag);
		UserTips.showRelationNotifyTips();
		if(mUserListener != null) {
			mUserListener.OnRelationNotify(ret);
			Logger.d(LOG_TAG, "mUserListener.OnRelationNotify");
		} else {
			try {
				UserNativeListener.OnRelationNotify(ret);
				Logger.d(LOG_TAG, "UserNativeListener.OnRelationNotify");
			} catch (UnsatisfiedLinkError e) {
				Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
			}
		}
		Logger.d(LOG_TAG, "notifyRelationAsync finished");
	}

	/** 通知游戏侧登录结果 */
	private void notifyLogin(UserLoginRet ret) {

		// A null result is replaced by a failure with ret 1 and flag -1, so the game still gets a
		// callback. mLoginPlatform is updated only from a non-null result, using ePlatform.getEnum
		// on ret.platform.
		if (ret == null) {
			ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = -1;
			ret.msg = "notify game login ret is null";
		} else {
			mLoginPlatform = ePlatform.getEnum(ret.platform);
		}
		Logger.d("YSDK_LOGIN","UserModule#OnLoginNotify>>>ret:"+ret.ret);
		// The game callback is queued and runs later on the handler thread. The inner listeners
		// below are called right away on the current thread, so they may see the result first.
		Message msg = new Message();
		msg.what = MSG_NOTIFY_LOGIN;
		msg.obj = ret;
		mUiHandler.sendMessage(msg);
		//通知内部登录监听
		notifyLoginToInnerLoginListener(ret);
	}

	/** 通知游戏侧拉起结果 */
	private void notifyWakeup(WakeupRet ret) {
		// Maps the 10300x wakeup type to a 330x code before posting, for example 103004 becomes
		// 3302. A null ret is posted unchanged.
		if (ret != null) {
			ret.flag = mapWakeupRetFlag(ret.flag);
		}

		Message msg = new Message();
		msg.what = MSG_NOTIFY_WAKEUP;
		msg.obj = ret;
		mUiHandler.sendMessage(msg);
	}

	/** 通知游戏侧关系链结果 */
	private void notifyRelation(UserRelationRet ret) {
		// Posts before caching, so the game callback is queued even if the caching step below
		// throws.
		Message msg = new Message();
		msg.what = MSG_NOTIFY_RELATION;
		msg.obj = ret;
		mUiHandler.sendMessage(msg);

		// 在ysdk内缓存玩家信息
		if (ret.ret == 0 && 1 == ret.info_type) {
			try {
				PersonInfo info = ret.persons.firstElement();
				YSDKPlayer.getInstance().setPlayerInfo(info.openId, info.nickName, info.pictureMiddle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** QQ登录结果码转换 */
	private int mapQQUserFlag(int inFlag) {
		// Codes 0, 1001, 1004, 1005, 3101 and 3103 pass unchanged, and 3100, 101001 and 101002
		// become 3100. Everything else becomes 1002, for example 2000 becomes 1002.
		switch (inFlag) {
			case 0:
			case 1001:
			case 1004:
			case 1005:
			case 3101:
			case 3103:
				return inFlag;
			case 3100:
			case 101001:
			case 101002:
				return 3100;
			default:
				return 1002;
		}
	}

	/** WX登录结果码转换 */
	int mapWXUserFlag(int inFlag) {
		// Checks are made in order: success codes become 0, pass-through codes keep their value,
		// token codes become 3100, and anything else becomes 2004. Examples: 102002 gives 0, 2003
		// gives 2003, 102003 gives 3100, 1001 gives 2004.
		int outFlag;

		if (isSucc(inFlag)) {
			outFlag = 0;
		} else if (isReturnSourceFlag(inFlag)) {
			outFlag = inFlag;
		} else if (isTokenInvalid(inFlag)) {
			outFlag = 3100;
		} else {
			outFlag = 2004;
		}
		return outFlag;
	}

	/**
	 * Codes 0, 102001 and 102002 all count as success and become 0.
	 */
	private boolean isSucc(int inFlag) {
		return (inFlag == 0 || inFlag == 102001
				|| inFlag == 102002);
	}

	/**
	 * Codes that mapWXUserFlag returns unchanged.
	 */
	private boolean isReturnSourceFlag(int inFlag) {
		return (inFlag == 2000
				|| inFlag == 2001
				|| inFlag == 2002
				|| inFlag == 2003
				|| inFlag == 3101
				|| inFlag == 3103);
	}

	/**
	 * Codes that mapWXUserFlag turns into 3100.
	 */
	private boolean isTokenInvalid(int inFlag) {
		return inFlag == 102003
				|| inFlag == 3100;
	}

	/** 游客登录结果码转换 */
	private int mapGuestUserFlag(int inFlag) {
		// Only 0, 3100 and 3103 are kept. Any other code, for example 1001, becomes 3000.
		int outFlag;
		switch (inFlag) {
			case 0:
				outFlag = 0;
				break;
			case 3100:
				outFlag = 3100;
				break;
			case 3103:
				outFlag = 3103;
				break;
			default:
				outFlag = 3000;
				break;
		}
		return outFlag;
	}

	/** 免登录结果码转换 */
	private int mapFreeLoginFlag(int flag) {
		// Only 0 and 3100 pass through. Everything else becomes 3104, including 3103.
		switch (flag) {
			case 0:
				return 0;
			case 3100:
				return 3100;
			default:
				return 3104;
		}
	}

	/** 关系链结果码转换 */
	private int mapRelationRetFlag(int inFlag) {
		Logger.d("mapRelationRetFlag:" + inFlag);
		// Starts at -1. Only 0 and 3201 are kept, so for example 3100 becomes -1.
		int outFlag = -1;
		if (inFlag == 0 || inFlag == 3201) {
			outFlag = inFlag;
		}
		Logger.d("mapRelationRetFlag:" + outFlag);
		return outFlag;
	}

	/** 拉起登录type转换 */
	private int mapWakeupRetFlag(int inFlag) {
		Logger.d("mapWakeupRetFlag:" + inFlag);
		int outFlag;
		// 103002 and 103004 both map to 3302. 103001 and any unknown value both map to 3301, so
		// the game gets the same code for either.
		switch (inFlag) {
			case 103001:
				outFlag = 3301;
				break;
			case 103002:
			case 103004:
				outFlag = 3302;
				break;
			case 103003:
				outFlag = 3303;
				break;
			default:
				outFlag = 3301;
				break;
		}
		Logger.d("mapWakeupRetFlag:" + outFlag);
		return outFlag;
	}

	/** 开发者主动发起登录 */
	@Override
	public void login(ePlatform platform) {
		// Platforms are compared by val() here. In the sandbox, WX login is refused: the package
		// name is sent as IPC event 303, and the game receives flag 5002 through notifyLogin.
		if (platform.val() == ePlatform.WX.val() && SandboxConfig.isSandboxEnv()) {
			Map param = new HashMap<>();
			param.put("packageName", SandboxConfig.getPackageName());
			PipeSender.getInstance().sendIPCEvent(303, param);
			notifyLoginUnSupport();
			return;
		}

		// QQ login in the sandbox requires free-login info; without it IPC event 401 is sent and
		// the game gets flag 5001.
		if (platform.val() == ePlatform.QQ.val() && SandboxConfig.isSandboxEnv()) {
			if (!FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(platform.val())) {
				PipeSender.getInstance().sendIPCEvent(401, null);
				notifyNoLoginInfo();
				return;
			}
		}

		// Valid free-login info, checked with the extra true argument, comes before the platform
		// backends. mLoginPlatform is set before any result arrives.
		if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(platform.val(), true)) {
			FreeLoginUserApiImpl.getInstance().login(platform);
			mLoginPlatform = platform;
			return;
		}

		// A platform other than QQ, WX or Guest is only logged. No backend is called and the game
		// is not notified.
		if (platform == ePlatform.QQ) {
			QQUserApi.getInstance().login();
			mLoginPlatform = ePlatform.QQ;
		} else if (platform == ePlatform.WX) {
			WXUserApi.getInstance().login();
			mLoginPlatform = ePlatform.WX;
		} else if (platform == ePlatform.Guest) {
			GuestUserApi.getInstance().login();
			mLoginPlatform = ePlatform.Guest;
		} else {
			Logger.d(LOG_TAG, "bad platform id");
		}
	}

	@Override
	public void localLogin() {
		// Passes isAuto as false, while autoLogin passes true.
		loginWithLocalRecord(false);
	}

	private void notifyLoginUnSupport() {
		UserLoginRet ret = new UserLoginRet();
		ret.ret = 1;
		ret.flag = 5002;
		ret.msg = "wx login is not support in sandbox";
		notifyLogin(ret);
	}

	private void notifyNoLoginInfo() {
		UserLoginRet ret = new UserLoginRet();
		ret.ret = 1;
		ret.flag = 5001;
		ret.msg = "sandbox login info not found";
		notifyLogin(ret);
	}

	@Override
	public void autoLogin() {
		// The switch counts as on when the config has no value for it. When it is off, only a log
		// line is written and the game gets no callback.
		boolean isAuto = Config.isSwitchEnabled("YSDK_AUTO_LOGIN_SWITCH", true);
		if (isAuto) {
			loginWithLocalRecord(true);
		} else {
			Logger.d(LOG_TAG,"ysdk auto login has been closed!");
		}
	}

	/** 开发者主动发起登出 */
	@Override
	public void logout() {
		Logger.d(LOG_TAG, "logout");
		// Every backend is logged out whatever mLoginPlatform is. mLoginPlatform itself is not
		// changed.
		WXUserApi.getInstance().logout();
		QQUserApi.getInstance().logout();
		GuestUserApi.getInstance().logout();
		FreeLoginUserApiImpl.getInstance().logout();

		// This result reaches only the inner listeners. Nothing is posted to the game listener.
		UserLoginRet ret = new UserLoginRet();
		ret.setLoginType(3); // 单独区分logout登录类型
		ret.ret = 1;
		ret.flag = 3100;
		ret.msg = "user logout";

		// 通知到内部登录监听
		notifyLoginToInnerLoginListener(ret);
	}

	/** 通知到内部登录监听 */
	private void notifyLoginToInnerLoginListener(UserLoginRet ret) {
		// Listeners run synchronously in list order. An exception thrown by one listener stops the
		// ones after it.
		if (UserApi.getInnerLoginListener() != null && UserApi.getInnerLoginListener().size() > 0) {
			for (UserInnerLoginListener listener : UserApi.getInnerLoginListener()) {
				if (YSDKSystem.getInstance().isDebug()) {
					Logger.d(LOG_TAG, listener.getClass().toString());
				}
				listener.OnLoginNotify(ret);
			}
		}
	}

	/** 获取登录记录 */
	@Override
	public UserLoginRet getLoginRecord()
	{
		UserLoginRet ret;
		// Free-login info for the current platform wins, the same order login uses. Otherwise the
		// record comes from the backend for mLoginPlatform, with its flag mapped by that backend's
		// mapper, and None gives ret 1 with flag 3100.
		if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(mLoginPlatform.val())) {
			ret = FreeLoginUserApiImpl.getInstance().getLoginRecord();
			ret.flag = mapFreeLoginFlag(ret.flag);
			return ret;
		}
		if (mLoginPlatform == ePlatform.QQ) {
			ret = QQUserApi.getInstance().getLoginRecord();
			ret.flag = mapQQUserFlag(ret.flag);
		} else if (mLoginPlatform == ePlatform.WX) {
			ret = WXUserApi.getInstance().getLoginRecord();
			ret.flag = mapWXUserFlag(ret.flag);
		} else if (mLoginPlatform == ePlatform.Guest) {
			ret = GuestUserApi.getInstance().getLoginRecord();
			ret.flag = mapGuestUserFlag(ret.flag);
		}else {
			Logger.d(LOG_TAG, "login platform is null");
			ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 3100;
		}
		return ret;
	}

	/** 设置用户监听 */
	@Override
	public void setUserListener(UserListener userListener) {
		Logger.d("YSDK_DOCTOR", "OK-setUserListener");
		// Assigned before autoLoginByYSDK runs, because that method returns early while
		// mUserListener is null and the auto-login result needs a receiver.
		mUserListener = userListener;
		/* 必须在userListener 注册之后调用登录,不能并列写在后面 */
		autoLoginByYSDK();

		Logger.d(LOG_TAG, "mUserListener = " + mUserListener.toString());
	}

	/** 由YSDK自动发起一次登录 */
	private void autoLoginByYSDK() {
		// Four guards: it runs only once, only after YSDKSystem is initialised, only when
		// YSDK-driven auto-login is enabled, and only when a listener is set. Any guard that fails
		// leaves hadAutoLoginByYSDK false, so a later setUserListener call can still trigger it.
		if (hadAutoLoginByYSDK) {
			return;
		}
		if (!YSDKSystem.getInstance().isInit()) {
			return;
		}
		/* 是否由YSDK自动登录 */
		if (!YSDKSystem.getInstance().isAutoLoginByYSDK()) {
			return;
		}
		if (mUserListener == null) {
			return;
		}
		Logger.d("YSDK_LOGIN","autologinByYSDK");
		YSDKApi.autoLogin();
		hadAutoLoginByYSDK = true;
	}

	@Override
	public String getRegisterChannelId() {
		// Reads the channel from getLoginRecord, so it follows the same free-login and platform
		// order, and it reads a failed record the same way as a good one.
		UserLoginRet loginRet = getLoginRecord();
		return loginRet.getRegChannel();
	}

	private int checkWakeUpLoginType() {
		// When both platforms are None, returns 103001 at once. Only QQ and WX records are read.
		// For Guest or None login platforms both records stay null, which also ends up as 103001.
		if (mLoginPlatform == ePlatform.None && mLaunchPlatform == ePlatform.None) {
			return 103001;
		}
		UserLoginRet localRet = null;
		UserLoginRet launchRet = null;
		if(mLoginPlatform == ePlatform.QQ) {
			localRet = QQUserApi.getInstance().getLoginRecord();
			launchRet = QQUserApi.getInstance().getLaunchRecord();
		} else if(mLoginPlatform == ePlatform.WX) {
			localRet = WXUserApi.getInstance().getLoginRecord();
			launchRet = WXUserApi.getInstance().getLaunchRecord();
		}

		// A record counts as valid when it is non-null and has a non-empty open_id. sameUser then
		// compares the two open_ids.
		boolean localVaild = (localRet != null && !YSDKTextUtils.ckIsEmpty(localRet.open_id));
		boolean launchVaild = (launchRet != null && !YSDKTextUtils.ckIsEmpty(launchRet.open_id));
		boolean sameUser = localVaild && launchVaild && localRet.open_id.equals(launchRet.open_id);
		Logger.d(LOG_TAG, "localVaild:" + localVaild + ";launchVaild:" + launchVaild + ";sameUser:" + sameUser);

		return getWakeUpLoginType(localVaild, launchVaild, sameUser);
	}

	private int getWakeUpLoginType(boolean localVaild, boolean launchVaild, boolean sameUser) {
		// Examples: both valid with different open_ids gives 103003, local valid with an empty
		// launch record gives 103004, and only the launch record valid gives 103002.
		if (localVaild) {
			if (launchVaild) {
				return sameUser ? 103002 : 103003;
			} else {
				return 103004;
			}
		} else {
			return launchVaild? 103002 : 103001;
		}
	}

	/** 处理接收到的拉起Intent */
	@Override
	public void handleIntent(Intent intent) {
		Logger.d("YSDK_DOCTOR", "handleIntent");
		// An intent that is null or has no extras is handled as a normal start, with no wakeup
		// callback.
		if(null != intent && null != intent.getExtras()) {
			Logger.d("YSDK_DOCTOR", intent);

			// The QQ backend tries first. WX sees the intent only when QQ returns null.
			WakeupRet ret = QQUserApi.getInstance().handleIntent(intent);
			if (ret == null) {
				Logger.d(LOG_TAG, "qq login handle intent is null");
				ret = WXUserApi.getInstance().handleIntent(intent);
			}

			if (ret == null) {
				Logger.w(LOG_TAG, "wx handleIntent ret is null");
				// mStartPlatForm is assigned only while it is null, so the first handled start
				// keeps its value for the life of this instance.
				mStartPlatForm = mStartPlatForm == null ? ePlatform.None : mStartPlatForm;
				Logger.d("YSDK_LOGIN_CORE", "qq wx not handle intent");
				mWakeUpLoginType = 103004;
			} else {
				Logger.d(LOG_TAG, ret.toString());
				mLaunchPlatform = ePlatform.getEnum(ret.platform);
				mStartPlatForm = mStartPlatForm == null ? mLaunchPlatform : mStartPlatForm;

				int wakeUpLoginType;
				// Backend flags 103004 and 103002 are kept. Any other flag is replaced by
				// checkWakeUpLoginType, which reads mLoginPlatform's records. Example: flag 103001
				// with matching QQ open_ids gives 103002.
				if (103004 != ret.flag && 103002 != ret.flag) {
					wakeUpLoginType = checkWakeUpLoginType();
					ret.flag = wakeUpLoginType;
				} else {
					wakeUpLoginType = ret.flag;
				}
				// notifyWakeup rewrites ret.flag to a 330x code, so the 10300x type is held in the
				// local variable and stored afterwards.
				notifyWakeup(ret);
				mWakeUpLoginType = wakeUpLoginType;
				Logger.d("YSDK_LOGIN_CORE", "login from special platform " + mLaunchPlatform.name() + " , loginType " + mWakeUpLoginType);
				Logger.d(LOG_TAG, "mWakeUpLoginType:" + mWakeUpLoginType);
			}
		} else {
			Logger.d(LOG_TAG, "not start from special platform, local login");
			Logger.d("YSDK_LOGIN_CORE", "local login");
			mStartPlatForm = mStartPlatForm == null ? ePlatform.None : mStartPlatForm;
			mWakeUpLoginType = 103004;
		}
	}

	@Override
	public ePlatform getLoginPlatform() {
		return mLoginPlatform;
	}

	@Override
	public ePlatform getLaunchPlatform() {
		return mLaunchPlatform;
	}
	
	/** 获取最初的拉起端 */
	@Override
	public ePlatform getStartPlatform() {
		// If no intent has been handled yet, this sets None. That also stops any later
		// handleIntent call from changing the start platform.
		if(mStartPlatForm == null) {
			mStartPlatForm = ePlatform.None;
		}
		return mStartPlatForm;
	}

	private void loginWithLocalRecord(boolean isAuto) {
		Logger.w("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAuto);
		// Order: free-login info, then QQ, then WX. A Guest platform only logs, with no login and
		// no callback. Any other platform sends the game a failure with ret 1 and flag 3100.
		if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(mLoginPlatform.val())) {
			FreeLoginUserApiImpl.getInstance().loginWithLocalRecord(isAuto);
		} else if (mLoginPlatform == ePlatform.QQ) {
			QQUserApi.getInstance().loginWithLocalRecord(isAuto);
		} else if (mLoginPlatform == ePlatform.WX) {
			WXUserApi.getInstance().loginWithLocalRecord(isAuto);
		} else if (mLoginPlatform == ePlatform.Guest) {
			Logger.d("YSDK_LOGIN_GUEST", "last login platform guest");
			Logger.d("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
		} else {
			UserLoginRet ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "loginWithLocalRecord use bad login platform ";
			notifyLogin(ret);
		}
	}

	private void loginWithLaunchRecord()
	{
		// The free-login check uses mLoginPlatform even though the fallback below depends on
		// mLaunchPlatform.
		if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(mLoginPlatform.val())) {
			FreeLoginUserApiImpl.getInstance().loginWithLaunchRecord();
		} else if (mLaunchPlatform == ePlatform.WX) {
			Logger.d("YSDK_LOGIN_CORE", "wx login with record");
			WXUserApi.getInstance().loginWithLaunchRecord();
		} else if (mLaunchPlatform == ePlatform.QQ) {
			QQUserApi.getInstance().loginWithLaunchRecord();
		} else {
			UserLoginRet ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 3100;
			notifyLogin(ret);
		}
	}

	@Override
	public void onResume(Activity activity) {
		Logger.d("YSDK_DOCTOR", "onResume:" + mWakeUpLoginType);
		Logger.d("YSDK_LOGIN_CORE", "onResume login type " + mWakeUpLoginType);
		// Only 103002 triggers a launch-record login. The reset that follows stops later resumes
		// from repeating it.
		if (103002 == mWakeUpLoginType) {
			loginWithLaunchRecord();
		}
		mWakeUpLoginType = 103004;
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (YSDKSystem.getInstance().isDev()) {
			Logger.d("YSDK_DOCTOR", data);
		}

		// Both the QQ backend and the free-login backend receive every result. The first return
		// value is only logged and then overwritten, and it does not decide whether the second
		// call runs.
		boolean result = QQUserApi.getInstance().onActivityResult(requestCode, resultCode, data);
		Logger.d("YSDK_DOCTOR", "QQLogin onActivityResult:" + result);
		result = FreeLoginUserApiImpl.getInstance().onActivityResult(requestCode, resultCode, data);
		Logger.d("YSDK_DOCTOR", "QQLogin onActivityResult:" + result);
	}

	@Override
	public boolean switchUser(boolean isRelaunch) {
		// Always returns true. Results arrive later through the listeners. The wakeup type is
		// reset so the next onResume does not log in again.
		if (isRelaunch) {
			loginWithLaunchRecord();
		} else {
			loginWithLocalRecord(false);
		}
		mWakeUpLoginType = 103004;
		return true;
	}


	/** 查询用户信息 */
	@Override
	public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
		Logger.d(LOG_TAG, "queryUserInfo");

		// Any other platform is ignored and the listener is never called.
		if (platform == ePlatform.QQ) {
			QQUserApi.getInstance().queryUserInfo(listener);
		} else if (platform == ePlatform.WX) {
			WXUserApi.getInstance().queryUserInfo(listener);
		}
	}

	@Override
	public Object getPlatformObject(ePlatform platform) {
		Logger.d(LOG_TAG, "getPlatformObject:" + platform.pfStr());
		Object obj = null;
		// Returns the backend's API object, or null for any other platform. Callers have to cast
		// the result.
		if (platform == ePlatform.QQ) {
			obj = QQUserApi.getInstance().getQQApi();
		} else if (platform == ePlatform.WX) {
			obj = WXUserApi.getInstance().getWXApi();
		} else {
			Logger.d(LOG_TAG, "bad request platformid ");
		}
		return obj;
	}

	/** QQ事件回调监听 */
	private class QQUserListenerImp implements UserListener {

		public QQUserListenerImp() {
		}

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// The flag is mapped before the check, so for example 101001 becomes 3100 and cancels
			// the YSDKAutoLogin task. Success records QQ as the login platform and schedules a
			// UserTask.
			ret.flag = mapQQUserFlag(ret.flag);
			if (ret.flag != 0) {
				TaskManager.getInstance().removeTask("YSDKAutoLogin");
			} else {
				mLoginPlatform = ePlatform.QQ;
				TaskManager.getInstance().addTask(new UserTask());
			}
			notifyLogin(ret);
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			// notifyWakeup does the flag mapping for every listener, so the result is passed on as
			// is.
			notifyWakeup(ret);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			// Relation flags are mapped here, not in notifyRelation, so each listener class
			// repeats this step.
			ret.flag = mapRelationRetFlag(ret.flag);
			notifyRelation(ret);
		}

	};

	/** WX事件回调监听 */
	private class WXUserListenerImp implements UserListener {

		public WXUserListenerImp() {
		}

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// Same flow as the QQ listener but with the WX mapping. For example, 102001 maps to 0
			// and counts as success.
			ret.flag = mapWXUserFlag(ret.flag);
			if (ret.flag != 0) {
				TaskManager.getInstance().removeTask("YSDKAutoLogin");
			} else {
				mLoginPlatform = ePlatform.WX;
				TaskManager.getInstance().addTask(new UserTask());
			}
			notifyLogin(ret);
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			notifyWakeup(ret);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			ret.flag = mapRelationRetFlag(ret.flag);
			notifyRelation(ret);
		}

	};

	/** Guest事件回调监听 */
	private class GuestUserListenerImp implements UserListener {

		public GuestUserListenerImp() {
		}

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// Unlike QQ and WX, success schedules no UserTask, and the auto-login task is removed
			// in every case.
			ret.flag = mapGuestUserFlag(ret.flag);
			if (ret.flag == 0) {
				mLoginPlatform = ePlatform.Guest;
			}
			TaskManager.getInstance().removeTask("YSDKAutoLogin");
			notifyLogin(ret);
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			notifyWakeup(ret);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			ret.flag = mapRelationRetFlag(ret.flag);
			notifyRelation(ret);
		}
	}

	/**游戏免登录事件回调监听*/
	private class FreeLoginListenerImp implements UserListener {

		public FreeLoginListenerImp() {

		}

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// mLoginPlatform is not set here. notifyLogin later sets it from ret.platform, as it
			// does for any non-null result.
			ret.flag = mapFreeLoginFlag(ret.flag);
			Logger.d("YSDK_LOGIN","UserModule#OnLoginNotify>>>flag:"+ret.flag);

			TaskManager.getInstance().removeTask("YSDKAutoLogin");
			notifyLogin(ret);
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			notifyWakeup(ret);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			ret.flag = mapRelationRetFlag(ret.flag);
			notifyRelation(ret);
		}

	}

	/** 用于切换到UI线程 */
	private class HandlerInUI extends Handler {
		public HandlerInUI(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
            // Messages with other what values are ignored. Each case casts obj to the type its
            // notify method posted.
            switch (msg.what) {
			case MSG_NOTIFY_LOGIN:
				notifyLoginAsync((UserLoginRet) msg.obj);
				break;
			case MSG_NOTIFY_WAKEUP:
				notifyWakeupAsync((WakeupRet) msg.obj);
				break;
			case MSG_NOTIFY_RELATION:
				notifyRelationAsync((UserRelationRet) msg.obj);
				break;
			}
		}
	}
}
