/*
 * Guest login module registered as "user_guest". login posts a message to a background looper,
 * whose handler sends GuestUserLoginRequest with the stored guest's open id. The response handler
 * builds a GuestUserLoginRet, and on success the anti-addiction rules either let it commit at once
 * or take it over and call back later. A commit keeps the record in memory and in the table, then
 * reports the login and notifies the game's UserListener; failures are only reported and notified.
 * Memory, local and launch record logins, intents, user queries and platform objects are not
 * supported.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.guest.db.GuestUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客登录: the device logs in without an account through /auth/guest_verify_login; the open id
 * the server gives is kept in guest_user_info and sent again on the next guest login.
 */
public class GuestUserModule extends Module implements UserInnerInterface {

	public static final String LOG_TAG = "YSDK_USER_GUEST";
	private static final String STAT_LOGIN_PLATFORM_GUEST = "guest";

	private static final int MSG_GUEST_LOGIN = 1;
	private static final int MSG_GUEST_REALNAME_LOGIN = 2;

	/**
	 * Set in init on looper 1; login called before init has no handler to post to.
	 */
	private Handler mBgHandler = null;
	private UserListener mUserListener = null;
	/**
	 * This run's committed login: null until one succeeds, and null again after logout.
	 */
	private GuestUserLoginRet mLoginRet = null;

	public GuestUserModule() {
		name = "user_guest";
	}

	@Override
	public void init() {
		Logger.d(LOG_TAG, "GuestUserModule init");
		mBgHandler = new HandlerInBG(YSDKSystem.getInstance().getLooper(1));
	}

	@Override
	public void login() {
		Logger.d("YSDK_DOCTOR", "Guest OK-login");
		// The request is built and sent on the background looper, not on the caller's thread.
		mBgHandler.sendEmptyMessage(MSG_GUEST_LOGIN);
	}

	@Override
	public void loginWithMemory() {
		Logger.d("YSDK_DOCTOR", "Guest not support this kind of login");
	}

	@Override
	public void loginWithLocalRecord(boolean isAuto) {
		Logger.d("YSDK_DOCTOR", "Guest not support loginWithLocalRecord");
	}

	@Override
	public void loginWithLaunchRecord() {
		Logger.d("YSDK_DOCTOR", "Guest not support loginWithLaunchRecord");
	}

	@Override
	public void logout() {
		Logger.d("YSDK_DOCTOR", "Guest OK-logout");
		mLoginRet = null;
		GuestUserTableModel.clearUserLoginRet();
	}

	@Override
	public void setUserListener(UserListener listener) {
		mUserListener = listener;
	}

	/**
	 * The record of this run's guest login, else the last one stored (which has no pay token).
	 * Valid while it has an open id and a pf; logout blanks the pf.
	 */
	@Override
	public UserLoginRet getLoginRecord() {
		// ret and flag are written onto the cached or stored object itself; the caller gets a new
		// UserLoginRet built from it, never mLoginRet.
		GuestUserLoginRet loginRet = mLoginRet != null ? mLoginRet : GuestUserTableModel.readLastUserLoginRet();
		// For example, open id "x" with an empty pf gives ret 1 and flag 3100.
		if (!YSDKTextUtils.ckIsEmpty(loginRet.open_id) && !YSDKTextUtils.ckIsEmpty(loginRet.pf)) {
			loginRet.ret = 0;
			loginRet.flag = 0;
		} else {
			loginRet.ret = 1;
			loginRet.flag = 3100;
		}
		return new UserLoginRet(loginRet);
	}

	@Override
	public UserLoginRet getLaunchRecord() {
		return null;
	}

	@Override
	public WakeupRet handleIntent(Intent intent) {
		return null;
	}

	@Override
	public void queryUserInfo(UserRelationListener listener) {
		Logger.d("YSDK_DOCTOR", "Guest not support queryUserInfo");
	}

	@Override
	public Object getPlatformObject() {
		return null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * The stored guest's open id and channel go along, so the server gives the device its guest
	 * again; visitorSwitch is -1 for a plain login, or what the real-name window asked for.
	 */
	private void loginAsync(int visitorSwitch, boolean isCheckRealName) {
		// Read on every attempt, so the open id saved by the last commit is the one sent.
		GuestUserLoginRet lastRet = GuestUserTableModel.readLastUserLoginRet();
		LoginRequest request = new LoginRequest();
		// Later used as the report's time value.
		request.requestStartTime = System.currentTimeMillis();
		request.isCheckRealName = isCheckRealName;
		GuestUserLoginRequest loginRequest = new GuestUserLoginRequest(lastRet.open_id,
				lastRet.getRegChannel(), new GuestUserLoginResponseHandler(request));
		loginRequest.setVisitorSwitch(visitorSwitch);
		YSDKServer.getInstance().doRequest(loginRequest);
	}

	/** Saves a successful login before the game is told of it. */
	private void commitLogin(LoginRequest request) {
		// tempRet becomes the in-memory record before it is stored; the same object is then passed
		// on to notifyGameLogin.
		mLoginRet = request.tempRet;
		GuestUserTableModel.saveUserLoginRet(request.tempRet);
		notifyGameLogin(request.tempRet, request);
	}

	private void notifyGameLogin(GuestUserLoginRet loginRet, LoginRequest request) {
		// Set on every notified result, success or failure, before it is reported.
		loginRet.setLoginType(0);
		reportGuestLoginEvent(loginRet, request);
		if (mUserListener != null) {
			// The listener gets a new UserLoginRet built from the record, not the
			// GuestUserLoginRet itself.
			mUserListener.OnLoginNotify(new UserLoginRet(loginRet));
		}
	}

	private void reportGuestLoginEvent(GuestUserLoginRet loginRet, LoginRequest request) {
		Map<String, String> param = new HashMap<String, String>();
		// The server's first value set by parseGuestLoginResponse; a failed result keeps the
		// record's default.
		param.put("isFirst", String.valueOf(loginRet.getUserType()));
		param.put("channel", YSDKSystem.getInstance().getChannelId());
		param.put("regChannel", loginRet.getRegChannel());
		param.put("offerid", YSDKSystem.getInstance().getOfferId());
		param.put("loginType", "1");
		param.put("loginPlatform", STAT_LOGIN_PLATFORM_GUEST);
		param.put("loginErrorCode", String.valueOf(loginRet.flag));
		param.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
		// Only flag 0 counts as success, so a visitor login is a success and the real-name case
		// (3103) a failure.
		String eventName = loginRet.flag == 0 ? "YSDK_User_Login_Success" : "YSDK_User_Login_Fail";
		// The request start time, not the moment of the result, is sent as the report time.
		StatHelper.reportEventData(eventName, loginRet.flag, loginRet.msg, ePlatform.Guest.val(),
				loginRet.open_id, param, request.requestStartTime, true, StatConstants.EventType.Click, "");
	}

	/**
	 * Per-attempt state shared by the response handler and the anti-addiction callback: whether
	 * the attempt came from the real-name window, the result being built, and when the request
	 * started.
	 */
	private class LoginRequest {
		public boolean isCheckRealName = false;
		public GuestUserLoginRet tempRet = null;
		public long requestStartTime = 0;
	}

	private class GuestUserLoginResponseHandler implements HttpResponseHandler<GuestUserLoginResponse> {
		private LoginRequest request;

		public GuestUserLoginResponseHandler(LoginRequest request) {
			this.request = request;
		}

		@Override
		public void onResponse(GuestUserLoginResponse response) {
			// A fresh record per response; on failure it keeps the Guest platform its constructor
			// set.
			request.tempRet = new GuestUserLoginRet();
			if (response.ret != 0) {
				request.tempRet.ret = 1;
				// The server's flag is passed on unchanged.
				request.tempRet.flag = response.flag;
				// toString carries the server's own msg, which the response's msg field hides
				request.tempRet.msg = response.toString();
				notifyGameLogin(request.tempRet, request);
				// A failed retry from the real-name window also closes that window.
				if (request.isCheckRealName) {
					AntiAddictionApi.getInstance().onRegisterWindowClose();
				}
				return;
			}
			request.tempRet.parseGuestLoginResponse(response);
			// true: anti-addiction took the login over and commits it through the callback
			if (!AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(response.getJudgeLoginData(),
					response.getVisitorLoginData(), new GuestLoginAntiAddictCallback(request),
					request.isCheckRealName)) {
				// false: no rule took the login over, so it commits right away.
				commitLogin(request);
			}
		}
	}

	private class GuestLoginAntiAddictCallback implements LoginAntiAddictCallBack {
		private LoginRequest request;

		public GuestLoginAntiAddictCallback(LoginRequest request) {
			this.request = request;
		}

		@Override
		public void onExecuteInstruction(AntiAddictRet ret) {
			// Commits whatever instruction was given; the AntiAddictRet itself is not read here.
			commitLogin(request);
		}

		@Override
		public void onRegisterRealName() {
			// Not committed: the record is neither kept nor stored, only reported and sent to the
			// game with flag 3103.
			request.tempRet.ret = 1;
			request.tempRet.flag = 3103;
			request.tempRet.msg = "user need register realname";
			notifyGameLogin(request.tempRet, request);
		}

		@Override
		public void onRequestLogin(int loginType) {
			// Starts a new login on the background looper with this type as visitorSwitch and the
			// real-name check on; this request's record is left uncommitted.
			Message msg = mBgHandler.obtainMessage(MSG_GUEST_REALNAME_LOGIN);
			msg.arg1 = loginType;
			mBgHandler.sendMessage(msg);
		}

		@Override
		public void onVisitorLogin() {
			// Overwrites ret, flag and msg so the visitor session is saved and reported as a
			// success with flag 0.
			request.tempRet.ret = 0;
			request.tempRet.flag = 0;
			request.tempRet.msg = "visitor login";
			commitLogin(request);
		}
	}

	private class HandlerInBG extends Handler {
		public HandlerInBG(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A plain login sends visitorSwitch -1 with no real-name check; a real-name retry
			// sends the type passed to onRequestLogin.
			if (msg.what == MSG_GUEST_LOGIN) {
				loginAsync(-1, false);
			} else if (msg.what == MSG_GUEST_REALNAME_LOGIN) {
				loginAsync(msg.arg1, true);
			}
		}
	}
}
