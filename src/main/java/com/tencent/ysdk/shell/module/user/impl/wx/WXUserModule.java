/*
 * Runs WeChat sign-in for the SDK's user layer. login() posts to the looper-0 handler, which sends
 * WeChat's auth request. The returned code, stored-record logins, the real-name retry and
 * user-info queries go to the looper-1 handler, which issues server requests. A LoginRequest
 * carries each server login's ticket, start time and the record built so far.
 * WXUserLoginResponseHandler parses the reply, and real-name registration or the anti-addiction
 * check may step in before commitLogin caches, saves and announces the record. Login results reach
 * the game through notifyGameLogin. init() must run before the other calls, since they use its
 * handlers without a null check.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.wx.db.WXUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserAutoLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserFirstLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录: WeChat hands a one-time code to the app's wxapi.WXEntryActivity, which gives it to
 * onWXAuthResp; the server exchanges it for the tokens (/auth/wx_verify_code). Later logins send
 * the stored tokens to /auth/wx_verify_login.
 */
public class WXUserModule extends Module implements UserInnerInterface
{
	public static final String LOG_TAG = "YSDK_USER_WX";
	private static final String STAT_LOGIN_PLATFORM_WX = "wx";
	private static final String WX_AUTH_SCOPE = "snsapi_userinfo";
	private static final String WX_AUTH_STATE = "ysdk_wx_login";
	/** Oldest WeChat API level accepted for sign-in. */
	private static final int WX_AUTH_MIN_API = 0x21020001;

	/**
	 * Only MSG_WX_AUTH_LOGIN is handled by the looper-0 handler. The others are handled by the
	 * looper-1 handler, which ignores code 1.
	 */
	private static final int MSG_WX_AUTH_LOGIN = 1;
	private static final int MSG_WX_CODE_LOGIN = 2;
	private static final int MSG_WX_LOCAL_LOGIN = 3;
	private static final int MSG_WX_LAUNCH_LOGIN = 4;
	private static final int MSG_WX_QUERY_USER = 5;
	private static final int MSG_WX_REALNAME_LOGIN = 6;

	/**
	 * Stays null when no WeChat app id is configured. authLoginAsync then reports flag 2000, and
	 * getPlatformObject returns null.
	 */
	private IWXAPI mWXApi = null;
	private Handler mUiHandler = null;
	private Handler mBgHandler = null;
	/**
	 * May be null. Login results are then still reported to stats, but no one is told.
	 */
	private UserListener mUserListener = null;

	/**
	 * Cache of the stored record. getWXUserLoginRet fills it on first use, commitLogin replaces it
	 * and logout clears it, so the next read goes back to the table.
	 */
	private WXUserLoginRet mLocalLoginRet = null;
	/**
	 * Set by handleIntent from a WeChat launch. Only its open_id and ret are filled, and it is
	 * null until such a launch is handled.
	 */
	private WXUserLoginRet mLaunchLoginRet = null;

	public WXUserModule()
	{
		name = "user_wx";
	}

	@Override
	public void init()
	{
		Logger.d(LOG_TAG, "WXUserModule init start");
		String appId = YSDKSystem.getInstance().getWXAppId();
		if (!YSDKTextUtils.ckIsEmpty(appId))
		{
			mWXApi = WXAPIFactory.createWXAPI(YSDKSystem.getInstance().getApplicationContext(), appId, true);
			mWXApi.registerApp(appId);
		}
		// Login and query methods use these two handlers directly. Called before init, they throw
		// NullPointerException.
		mUiHandler = new HandlerInUI(YSDKSystem.getInstance().getLooper(0));
		mBgHandler = new HandlerInBG(YSDKSystem.getInstance().getLooper(1));
		Logger.d(LOG_TAG, "WXUserModule init end");
	}

	@Override
	protected void selfCheck()
	{
		WXUserModuleSelfCheck.checkSDKConfig();
	}

	//----------------------------UserInnerInterface---------------------------

	@Override
	public void login()
	{
		Logger.d("YSDK_DOCTOR", "WX OK-login");
		// Asynchronous: the listener later gets the result, either from authLoginAsync when the
		// request cannot be sent or from onWXAuthResp.
		mUiHandler.sendEmptyMessage(MSG_WX_AUTH_LOGIN);
	}

	@Override
	public void loginWithMemory()
	{
		// Sends nothing to the listener, so a caller waiting for a WX result from this call never
		// gets one.
		Logger.d("YSDK_DOCTOR", "WX not support this kind of login");
	}

	@Override
	public void loginWithLocalRecord(boolean isAuto)
	{
		Logger.d("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");
		Message msg = mBgHandler.obtainMessage(MSG_WX_LOCAL_LOGIN);
		// The flag travels boxed. The handler reads it with Boolean.TRUE.equals, so a null would
		// count as not automatic.
		msg.obj = isAuto;
		mBgHandler.sendMessage(msg);
	}

	@Override
	public void loginWithLaunchRecord()
	{
		Logger.d("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");
		mBgHandler.sendEmptyMessage(MSG_WX_LAUNCH_LOGIN);
	}

	@Override
	public void logout()
	{
		Logger.d("YSDK_DOCTOR", "WX OK-logout");
		mLocalLoginRet = null;
		mLaunchLoginRet = null;
		// Clears both caches and the table, so the next getWXUserLoginRet reads the table again.
		WXUserTableModel.clearUserLoginRet();
	}

	@Override
	public void setUserListener(UserListener listener)
	{
		mUserListener = listener;
	}

	@Override
	public UserLoginRet getLoginRecord()
	{
		// getWXUserLoginRet re-judges ret and flag against the current time. A record with old
		// tokens may therefore come back with ret 1 and flag 3100.
		return wxUserLoginRet2UserLoginRet(getWXUserLoginRet());
	}

	@Override
	public UserLoginRet getLaunchRecord()
	{
		// Returns the unconverted WX record, or null when no WeChat launch was handled.
		return mLaunchLoginRet;
	}

	/**
	 * A launch by WeChat names the platform "wechat" (platformId, or platform) and the user's open
	 * id; other intents are left to other modules.
	 */
	@Override
	public WakeupRet handleIntent(Intent intent)
	{
		Bundle bundle = intent == null ? null : intent.getExtras();
		if (bundle == null)
		{
			return null;
		}
		String platform = bundle.getString("platformId");
		// platformId is preferred, and platform is read only when it is empty. A missing or other
		// value returns null and leaves mLaunchLoginRet as it was.
		if (YSDKTextUtils.ckIsEmpty(platform))
		{
			platform = bundle.getString("platform");
		}
		if (!ePlatform.WX.pfStr().equals(platform))
		{
			return null;
		}
		WakeupRet ret = new WakeupRet();
		ret.platform = ePlatform.WX.val();
		ret.open_id = bundle.getString("openid", "");
		ret.ext_info = CommonUtils.bundleToVector(bundle);

		mLaunchLoginRet = new WXUserLoginRet();
		mLaunchLoginRet.open_id = ret.open_id;
		// A launch without an open id is marked failed. ext_info keeps all of the intent's extras.
		mLaunchLoginRet.ret = YSDKTextUtils.ckIsEmpty(ret.open_id) ? 1 : 0;
		return ret;
	}

	@Override
	public void queryUserInfo(UserRelationListener listener)
	{
		Message msg = mBgHandler.obtainMessage(MSG_WX_QUERY_USER);
		msg.obj = listener;
		mBgHandler.sendMessage(msg);
	}

	@Override
	public Object getPlatformObject()
	{
		return mWXApi;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * WeChat's answer to the sign-in, from the app's wxapi.WXEntryActivity (main thread).
	 */
	public void onWXAuthResp(SendAuth.Resp resp)
	{
		Logger.d(LOG_TAG, "onWXAuthResp errCode:" + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK)
		{
			Message msg = mBgHandler.obtainMessage(MSG_WX_CODE_LOGIN);
			// Hands the one-time code to the looper-1 handler. The game hears nothing until the
			// server answers the exchange.
			msg.obj = resp.code;
			mBgHandler.sendMessage(msg);
			return;
		}
		WXUserLoginRet loginRet = new WXUserLoginRet();
		loginRet.ret = 1;
		// Every non-OK code gives ret 1: cancel maps to 2002, denial to 2003 and anything else to
		// 2004, all reported as an interactive login (ticket 0).
		if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
		{
			loginRet.flag = 2002;
			loginRet.msg = "wx login user canceled";
		}
		else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED)
		{
			loginRet.flag = 2003;
			loginRet.msg = "wx login user denied";
		}
		else
		{
			loginRet.flag = 2004;
			loginRet.msg = "wx login failed " + resp.errCode + " " + resp.errStr;
		}
		notifyGameLogin(loginRet, LoginRequest.TICKET_USER_LOGIN, System.currentTimeMillis());
	}

	//----------------------------login-----------------------------------------

	private void authLoginAsync()
	{
		WXUserLoginRet loginRet = new WXUserLoginRet();
		loginRet.ret = 1;
		// Checks run in order: no API object or WeChat not installed gives 2000, then an API level
		// below WX_AUTH_MIN_API gives 2001, and only then is the request sent.
		if (mWXApi == null || !mWXApi.isWXAppInstalled())
		{
			loginRet.flag = 2000;
			loginRet.msg = "wx not installed";
		}
		else if (mWXApi.getWXAppSupportAPI() < WX_AUTH_MIN_API)
		{
			loginRet.flag = 2001;
			loginRet.msg = "wx not support login";
		}
		else
		{
			SendAuth.Req req = new SendAuth.Req();
			req.scope = WX_AUTH_SCOPE;
			req.state = WX_AUTH_STATE;
			req.transaction = "login" + System.currentTimeMillis();
			if (mWXApi.sendReq(req))
			{
				// A request WeChat accepted ends here without a result. The answer arrives later
				// through onWXAuthResp.
				return;
			}
			loginRet.flag = 2004;
			loginRet.msg = "wx sendReq failed";
		}
		notifyGameLogin(loginRet, LoginRequest.TICKET_USER_LOGIN, System.currentTimeMillis());
	}

	private void codeLoginAsync(String code)
	{
		LoginRequest request = new LoginRequest(LoginRequest.TICKET_USER_LOGIN);
		// Ticket 0 with tempRet left null, so a failed exchange reports an empty open_id to the
		// game.
		WXUserFirstLoginRequest loginRequest = new WXUserFirstLoginRequest("authorization_code", code,
				request.ticket, new WXUserLoginResponseHandler(request));
		YSDKServer.getInstance().doRequest(loginRequest);
	}

	/**
	 * Stored tokens go to the server, which checks the access token while it is unexpired and
	 * otherwise renews it with the refresh token.
	 */
	private void tokenLoginAsync(WXUserLoginRet loginRet, int ticket, int visitorSwitch, boolean isCheckRealName)
	{
		LoginRequest request = new LoginRequest(ticket);
		request.tempRet = loginRet;
		request.isCheckRealName = isCheckRealName;
		// Expiry is compared in seconds. With access_token_expire 5000, a now of 4000 s gives flag
		// 1 (check the token), while 5000 or later gives 0 (renew with the refresh token).
		int checkTokenFlag = System.currentTimeMillis() / 1000 < loginRet.access_token_expire ? 1 : 0;
		WXUserAutoLoginRequest loginRequest = new WXUserAutoLoginRequest(ticket, loginRet.open_id,
				loginRet.access_token, loginRet.refresh_token, loginRet.getRegChannel(), checkTokenFlag,
				new WXUserLoginResponseHandler(request));
		// Local and launch logins pass -1 here. Only the real-name retry passes the login type
		// from the anti-addiction callback.
		loginRequest.setVisitorSwitch(visitorSwitch);
		YSDKServer.getInstance().doRequest(loginRequest);
	}

	private void localLoginAsync(boolean isAuto)
	{
		// Gives ticket 2 for an automatic login and ticket 1 (check token) otherwise.
		int ticket = isAuto ? LoginRequest.TICKET_AUTO_LOGIN : LoginRequest.TICKET_CHECK_TOKEN;
		WXUserLoginRet loginRet = getWXUserLoginRet();
		// ret 0 here means getWXUserLoginRet found a non-empty, unexpired refresh token.
		if (loginRet.ret == 0)
		{
			tokenLoginAsync(loginRet, ticket, -1, false);
		}
		else
		{
			notifyLocalTokenInvalid(ticket, "wx local token invalid");
		}
	}

	/** Only a launch by the user of the stored record logs in; the launch itself carries no token. */
	private void launchLoginAsync()
	{
		WXUserLoginRet loginRet = getWXUserLoginRet();
		// All three must hold: a WeChat launch was handled, the stored record is usable, and both
		// open ids are equal.
		if (mLaunchLoginRet != null && loginRet.ret == 0 && loginRet.open_id.equals(mLaunchLoginRet.open_id))
		{
			tokenLoginAsync(loginRet, LoginRequest.TICKET_WAKEUP_LOGIN, -1, false);
		}
		else
		{
			notifyLocalTokenInvalid(LoginRequest.TICKET_WAKEUP_LOGIN, "wx launch token invalid");
		}
	}

	private void notifyLocalTokenInvalid(int ticket, String msg)
	{
		WXUserLoginRet loginRet = new WXUserLoginRet();
		loginRet.ret = 1;
		// Flag 3100 marks an unusable local record. queryUserInfoAsync uses the same flag for the
		// same case.
		loginRet.flag = 3100;
		loginRet.msg = msg;
		notifyGameLogin(loginRet, ticket, System.currentTimeMillis());
	}

	/**
	 * The stored record (read once, then kept): usable while its refresh token is unexpired.
	 */
	private WXUserLoginRet getWXUserLoginRet()
	{
		// The table is read only while the cache is empty. Every caller shares that one object, so
		// the ret and flag set below change the record they all see.
		if (mLocalLoginRet == null)
		{
			mLocalLoginRet = WXUserTableModel.readLastUserLoginRet();
		}
		long nowInSecond = System.currentTimeMillis() / 1000;
		// The expiry check is strict and an empty refresh token always fails. With
		// refresh_token_expire 1000, a now of 999 s gives ret 0 and flag 0, while 1000 gives ret 1
		// and flag 3100.
		if (!YSDKTextUtils.ckIsEmpty(mLocalLoginRet.refresh_token) && nowInSecond < mLocalLoginRet.refresh_token_expire)
		{
			mLocalLoginRet.ret = 0;
			mLocalLoginRet.flag = 0;
		}
		else
		{
			mLocalLoginRet.ret = 1;
			mLocalLoginRet.flag = 3100;
		}
		return mLocalLoginRet;
	}

	private void commitLogin(LoginRequest request)
	{
		// The cache is replaced before notifying, so a listener that calls getLoginRecord in its
		// callback already sees the new record.
		mLocalLoginRet = request.tempRet;
		WXUserTableModel.saveUserLoginRet(request.tempRet);
		notifyGameLogin(request.tempRet, request.ticket, request.requestStartTime);
	}

	private void notifyGameLogin(WXUserLoginRet loginRet, int ticket, long startTime)
	{
		// interactive and wake-up logins are type 0 for the game, check-token 1, auto login 2
		loginRet.setLoginType(ticket == LoginRequest.TICKET_WAKEUP_LOGIN ? 0 : ticket);
		// The stat event is sent first, even when no listener is set.
		reportWXLoginEvent(loginRet, ticket, startTime);
		if (mUserListener != null)
		{
			mUserListener.OnLoginNotify(wxUserLoginRet2UserLoginRet(loginRet));
		}
	}

	/** The access token goes along as type 3; the nick name is copied over as the WX record hides it. */
	private UserLoginRet wxUserLoginRet2UserLoginRet(WXUserLoginRet wxLoginRet)
	{
		UserLoginRet userLoginRet = new UserLoginRet(wxLoginRet);
		userLoginRet.platform = ePlatform.WX.val();
		userLoginRet.nick_name = wxLoginRet.nick_name;
		UserToken accessToken = new UserToken();
		accessToken.type = 3;
		accessToken.value = wxLoginRet.access_token;
		accessToken.expiration = wxLoginRet.access_token_expire;
		userLoginRet.token.add(accessToken);
		return userLoginRet;
	}

	private void reportWXLoginEvent(WXUserLoginRet loginRet, int ticket, long startTime)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("ticket", String.valueOf(ticket));
		param.put("isFirst", String.valueOf(loginRet.getUserType()));
		param.put("channel", YSDKSystem.getInstance().getChannelId());
		param.put("regChannel", loginRet.getRegChannel());
		param.put("offerid", YSDKSystem.getInstance().getOfferId());
		// loginType is the ticket plus one: ticket 0 sends 1 and a wake-up (3) sends 4, unlike
		// setLoginType, which maps wake-up to 0.
		param.put("loginType", String.valueOf(ticket + 1));
		param.put("loginPlatform", STAT_LOGIN_PLATFORM_WX);
		param.put("loginErrorCode", String.valueOf(loginRet.flag));
		param.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
		// Success is judged by flag alone: flag 0 gives the success event, and only ticket 0
		// counts as a click.
		String eventName = loginRet.flag == 0 ? "YSDK_User_Login_Success" : "YSDK_User_Login_Fail";
		StatConstants.EventType eventType = ticket == LoginRequest.TICKET_USER_LOGIN
				? StatConstants.EventType.Click : StatConstants.EventType.Default;
		StatHelper.reportEventData(eventName, loginRet.flag, loginRet.msg, ePlatform.WX.val(),
				loginRet.open_id, param, startTime, true, eventType, "");
	}

	//----------------------------query info------------------------------------

	private void queryUserInfoAsync(final UserRelationListener listener)
	{
		final WXUserLoginRet loginRet = getWXUserLoginRet();
		// An unusable local record is answered at once with flag 3100, without contacting the
		// server.
		if (loginRet.ret != 0)
		{
			UserRelationRet relationRet = new UserRelationRet();
			relationRet.info_type = 1;
			relationRet.platform = ePlatform.WX.val();
			relationRet.ret = 1;
			relationRet.flag = 3100;
			relationRet.msg = "wx local token invalid";
			notifyGameRelation(relationRet, listener);
			return;
		}
		WXUserInfoRequest request = new WXUserInfoRequest(loginRet.open_id, loginRet.access_token,
				new HttpResponseHandler<WXUserInfoResponse>()
		{
			@Override
			public void onResponse(WXUserInfoResponse response)
			{
				UserRelationRet relationRet = new UserRelationRet();
				relationRet.info_type = 1;
				relationRet.platform = ePlatform.WX.val();
				// A server failure becomes flag 100105, with the whole response text as the
				// message.
				if (response.ret == 0)
				{
					relationRet.ret = 0;
					relationRet.flag = 0;
					relationRet.msg = "wx query user info succ!";
					relationRet.persons.add(response.userInfo);
				}
				else
				{
					relationRet.ret = 1;
					relationRet.flag = 100105;
					relationRet.msg = response.toString();
				}
				notifyGameRelation(relationRet, listener);
			}
		});
		YSDKServer.getInstance().doRequest(request);
	}

	/** An explicit listener gets the result instead of the module's user listener. */
	private void notifyGameRelation(UserRelationRet relationRet, UserRelationListener listener)
	{
		if (listener != null)
		{
			listener.OnRelationNotify(relationRet);
		}
		else if (mUserListener != null)
		{
			mUserListener.OnRelationNotify(relationRet);
		}
	}

	//----------------------------requests--------------------------------------

	/**
	 * Tickets: 0 interactive login, 1 check token, 2 auto login, 3 wake-up; also sent as the
	 * request's loginType.
	 */
	private class LoginRequest
	{
		private static final int TICKET_USER_LOGIN = 0;
		private static final int TICKET_CHECK_TOKEN = 1;
		private static final int TICKET_AUTO_LOGIN = 2;
		private static final int TICKET_WAKEUP_LOGIN = 3;
		public final int ticket;
		public boolean isCheckRealName = false;
		/**
		 * Record being built: the stored record for token logins, null for a code login, and then
		 * the parsed server record once a reply arrives.
		 */
		public WXUserLoginRet tempRet = null;
		/**
		 * Taken when the request is constructed, and used as the start time of the stat event that
		 * ends this login.
		 */
		public final long requestStartTime = System.currentTimeMillis();

		LoginRequest(int ticket)
		{
			this.ticket = ticket;
		}
	}

	private class WXUserLoginResponseHandler implements HttpResponseHandler<WXUserLoginResponse>
	{
		private final LoginRequest request;

		WXUserLoginResponseHandler(LoginRequest request)
		{
			this.request = request;
		}

		@Override
		public void onResponse(WXUserLoginResponse response)
		{
			WXUserLoginRet loginRet = new WXUserLoginRet();
			// Flag 1200 (real name missing) goes down the success path even though ret is nonzero.
			if (response.ret != 0 && response.flag != 1200)
			{
				loginRet.ret = 1;
				loginRet.flag = response.flag;
				loginRet.msg = response.msg;
				loginRet.open_id = request.tempRet == null ? "" : request.tempRet.open_id;
				notifyGameLogin(loginRet, request.ticket, request.requestStartTime);
				// Only the real-name retry sets this, and a failed retry closes the registration
				// window.
				if (request.isCheckRealName)
				{
					AntiAddictionApi.getInstance().onRegisterWindowClose();
				}
				return;
			}
			loginRet.parseWXLoginResponse(response);
			// Replaced before branching, so commitLogin saves the server's record rather than the
			// stored one.
			request.tempRet = loginRet;

			if (response.flag == 1200)
			{
				handleNotRegisterRealName();
			}
			else if (request.ticket == LoginRequest.TICKET_AUTO_LOGIN)
			{
				// Automatic logins commit without the anti-addiction check.
				commitLogin(request);
			}
			else if (!AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(response.judgeLoginData,
					response.visitorLoginData, new WXLoginAntiAddictCallback(request), request.isCheckRealName))
			{
				// A false return means no rule applies, so the login commits now. Otherwise the
				// callback decides later.
				commitLogin(request);
			}
		}

		/** Interactive and wake-up logins show the registration page first; the others go in. */
		private void handleNotRegisterRealName()
		{
			// Forces success, so the record committed after registration counts as logged in.
			request.tempRet.ret = 0;
			if (request.ticket == LoginRequest.TICKET_USER_LOGIN || request.ticket == LoginRequest.TICKET_WAKEUP_LOGIN)
			{
				RealNameApi.getInstance().showRegisterPage(ePlatform.WX, request.tempRet.open_id,
						request.tempRet.access_token, request.tempRet.nick_name, new RealNameInnerListener()
				{
					@Override
					public void OnRegisterRealNameNotify(BaseRet registerRet)
					{
						if (registerRet.ret == 0)
						{
							commitLogin(request);
						}
						else
						{
							WXUserLoginRet loginRet = new WXUserLoginRet();
							loginRet.ret = 1;
							// Registration failure gives flag 3101. Nothing is saved and the
							// cached record is unchanged.
							loginRet.flag = 3101;
							loginRet.msg = "RegisterRealName failed," + registerRet.msg;
							loginRet.open_id = request.tempRet.open_id;
							notifyGameLogin(loginRet, request.ticket, request.requestStartTime);
						}
					}
				});
			}
			else
			{
				commitLogin(request);
			}
		}
	}

	private class WXLoginAntiAddictCallback implements LoginAntiAddictCallBack
	{
		private final LoginRequest request;

		WXLoginAntiAddictCallback(LoginRequest request)
		{
			this.request = request;
		}

		@Override
		public void onExecuteInstruction(AntiAddictRet ret)
		{
			// Commits whatever instruction the check returned.
			commitLogin(request);
		}

		@Override
		public void onRegisterRealName()
		{
			// Flag 3103 goes to the game, but the record is neither cached nor saved.
			request.tempRet.ret = 1;
			request.tempRet.flag = 3103;
			request.tempRet.msg = "user need register realname";
			notifyGameLogin(request.tempRet, request.ticket, request.requestStartTime);
		}

		@Override
		public void onRequestLogin(int loginType)
		{
			Message msg = mBgHandler.obtainMessage(MSG_WX_REALNAME_LOGIN);
			msg.arg1 = loginType;
			// The retry reuses the tokens just received, not the stored ones.
			msg.obj = request.tempRet;
			mBgHandler.sendMessage(msg);
		}

		@Override
		public void onVisitorLogin()
		{
			request.tempRet.ret = 0;
			request.tempRet.flag = 0;
			request.tempRet.msg = "visitor login";
			// A visitor login is committed as a full success with flag 0.
			commitLogin(request);
		}
	}

	private class HandlerInUI extends Handler
	{
		HandlerInUI(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_WX_AUTH_LOGIN)
			{
				// Only the auth message is acted on, and any other code is ignored.
				authLoginAsync();
			}
		}
	}

	private class HandlerInBG extends Handler
	{
		HandlerInBG(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_WX_CODE_LOGIN:
					codeLoginAsync((String) msg.obj);
					break;
				case MSG_WX_LOCAL_LOGIN:
					// Boolean.TRUE.equals treats a null or non-Boolean obj as false, giving the
					// check-token ticket.
					localLoginAsync(Boolean.TRUE.equals(msg.obj));
					break;
				case MSG_WX_LAUNCH_LOGIN:
					launchLoginAsync();
					break;
				case MSG_WX_QUERY_USER:
					queryUserInfoAsync((UserRelationListener) msg.obj);
					break;
				case MSG_WX_REALNAME_LOGIN:
					// the real-name retry checks the tokens just received, as an interactive login
					tokenLoginAsync((WXUserLoginRet) msg.obj, LoginRequest.TICKET_USER_LOGIN, msg.arg1, true);
					break;
				default:
					break;
			}
		}
	}
}
