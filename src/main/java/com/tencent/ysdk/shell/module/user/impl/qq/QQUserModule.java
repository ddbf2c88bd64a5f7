/*
 * Logs a player in with a QQ account: it creates the QQ open SDK client, restores the last saved
 * token record and offers interactive, local-record, auto and launch-record logins plus a
 * user-info query. Public entry points only post a Message: interactive login goes to a handler on
 * the UI looper, and everything else goes to a background handler that calls the matching *Async
 * method. Each login path wraps a QQUserLoginRet in a LoginRequest and sends a QQUserCheckRequest
 * to YSDKServer. QQUserCheckResponesHandler then runs the anti-addiction and real-name steps
 * before the record is saved, its tokens are pushed into the QQ client, the UserListener is told
 * and a stat event is reported. init must run first because it creates both handlers;
 * mLocalLoginRet and mLaunchLoginRet are the state the paths share.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;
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
import com.tencent.ysdk.shell.framework.verification.UserTips;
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
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQueryUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQureyUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUserModule extends Module implements UserInnerInterface
{
	public static final String LOG_TAG = "YSDK_USER_QQ";
	private static final String EVENT_QQ_LAUNCHER_LOGIN = "YSDK_User_Login_LauncherLogin_QQ";
	private static final String EVENT_QQ_Timer_LOGIN = "YSDK_User_Login_TimerLogin_QQ";
	private static final String EVENT_QQ_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_QQ";
	private static final String EVENT_QQ_FIRST_LOGIN = "YSDK_User_Login_FirstLogin_QQ";
	private static final String STAT_EVENT_NAME_QUERY_USER = "YSDK_User_UserInfo_QQ";
	private static final String STAT_LOGIN_PLATFORM_QQ = "qq";
	/**
	 * Ninety days in seconds (7,776,000). handleQQIntent uses it as the estimated access token
	 * lifetime, because a launch intent carries no expiry of its own.
	 */
	private static final int DEFAULT_QQ_ACCESSTOKEN_EXPIRATION = 90*24*60*60;
	/**
	 * One day in seconds (86,400). getQQUserLoginRet treats the access token as expired this long
	 * before its recorded expiry.
	 */
	private static final int DEFAULT_QQ_ACCESSTOKEN_BUFFER     = 60*60*24;
	/**
	 * Six days in seconds (518,400). It is the estimated pay token lifetime on both the wakeup
	 * path and the interactive login path.
	 */
	private static final int DEFAULT_QQ_PATYOKEN_EXPIRATION    = 6*24*60*60;
	/**
	 * Twelve hours in seconds (43,200), used as the early-expiry margin for the pay token in
	 * getQQUserLoginRet.
	 */
	private static final int DEFAULT_QQ_PAYTOKEN_BUFFER        = 60*60*12;
	
	/**
	 * Message codes for the two handlers. HandlerInUI acts only on MSG_QQ_AUTH_LOGIN;
	 * dealWithBGMessage handles the other four.
	 */
	protected static final int MSG_QQ_AUTH_LOGIN        =    1;
    protected static final int MSG_QQ_LOCAL_LOGIN       =    2;
    protected static final int MSG_QQ_LAUNCH_LOGIN      =    3;
    protected static final int MSG_QQ_QUERY_USER        =    4;
    protected static final int MSG_QQ_REALNAME_LOGIN    =    5;
    
	/**
	 * Stays null when no QQ app id is configured, so each use checks it first or falls back to an
	 * error result.
	 */
	private Tencent mTencent = null; //<qq sdk>
	private Context mContext = null;
	private Handler mUiHandler = null;
	private Handler mBgHandler = null;
	private UserListener mUserListener = null;
	
	/**
	 * Cache of the saved login record. getQQUserLoginRet loads it lazily, saveQQUserLoginRetToDB
	 * replaces it and logout clears it. getQQUserLoginRet rewrites its ret and flag on every read.
	 */
	private QQUserLoginRet mLocalLoginRet = null;
	/**
	 * Record built from the last QQ launch intent by handleQQIntent. launchLoginAsync consumes it
	 * and getLaunchRecord exposes it; it stays null until a QQ intent arrives.
	 */
	private QQUserLoginRet mLaunchLoginRet = null;
	
	/**
	 * One callback instance serves every interactive login. Its LoginRequest is replaced through
	 * setLoginRequest before each QQ SDK call, so a result is always reported against the most
	 * recently set request.
	 */
	private QQLoginCallback mLoginCallback = new QQLoginCallback();
	
	public QQUserModule()
	{
		name = "user_qq";
		Logger.d("YSDK_DOCTOR", "new QQUserModule");
	}
	
	/**
	 * Prepares the module: it takes the application context, creates the QQ client when an app id
	 * exists, builds both handlers and seeds the client with the saved tokens.
	 */
	@Override
	public void init()
	{
		Logger.d(LOG_TAG, "QQUserModule init start");
		mContext = YSDKSystem.getInstance().getApplicationContext();
		//oauth初始化
		String appId = YSDKSystem.getInstance().getQQAppId();
		// With an empty app id mTencent remains null; authLoginAsync later reports flag 1005
		// instead of opening QQ login.
		if (!YSDKTextUtils.ckIsEmpty(appId))
		{
			UserTips.showQQInitTips();
			mTencent = Tencent.createInstance(appId, mContext);	//<qq sdk>
		}
		else
		{
			Logger.e("appid or appkey may be null");
		}
		Logger.d(LOG_TAG, "OpenSDK: 3.5.2.lite");
		Logger.d(LOG_TAG, "QQClient: " + YSDKSystem.getInstance().getPlatformAppVersion(ePlatform.QQ));
		
		// The looper taken with index 0 backs HandlerInUI, which runs only the interactive login.
		// The looper with index 1 backs HandlerInBG for all other work.
		Looper UIlooper = YSDKSystem.getInstance().getLooper(0);
		mUiHandler = new HandlerInUI(UIlooper);
		
		Looper BgLooper = YSDKSystem.getInstance().getLooper(1);
		mBgHandler = new HandlerInBG(BgLooper);
		
		// load localLoginRet
		mLocalLoginRet = getQQUserLoginRet();
		if (null != mLocalLoginRet)
		{
			// Handing the saved open id and token to the QQ client lets it act for the user before
			// any new login.
			setLoginInfoToOpenSDK(mLocalLoginRet.open_id, mLocalLoginRet.access_token, mLocalLoginRet.access_token_expire);
		}
		Logger.d(LOG_TAG, "QQUserModule init end");
	}
	
	@Override
	protected void selfCheck()
	{
		QQUserModuleSelfCheck.checkSDKConfig();
	}
	
	/**
	 * Runs on the background looper and picks the async method by msg.what. Unknown codes are
	 * ignored.
	 */
	private void dealWithBGMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSG_QQ_LOCAL_LOGIN:
			{
				// obj holds the boxed isAuto flag from loginWithLocalRecord. true goes to
				// autoLoginAsync (AUTO_LOGIN ticket); anything else goes to localLoginAsync
				// (CHECK_TOKEN ticket).
				if (msg.obj instanceof Boolean && ((Boolean)msg.obj).booleanValue())
				{
					Logger.w(LOG_TAG, "localLoginAsync is auto!!!");
					autoLoginAsync();
				}
				else
				{
					Logger.w(LOG_TAG, "localLoginAsync is not auto!!!");
					localLoginAsync();
				}
				break;
			}
			case MSG_QQ_LAUNCH_LOGIN:
			{
			    launchLoginAsync();
				break;
			}
			case MSG_QQ_QUERY_USER:
			{
			    // A null listener fails instanceof, so the query still runs, and its result goes
			    // to mUserListener through notifyGameRelation.
			    if (msg.obj instanceof UserRelationListener)
			    {
			    	queryUserInfoAsync((UserRelationListener)msg.obj);
			    }
			    else
			    {
			    	Logger.w(LOG_TAG, "queryUserInfoAsync listener is null");
			    	queryUserInfoAsync(null);
			    }
			    break;
			}
			case MSG_QQ_REALNAME_LOGIN:
			{
				// arg1 carries the login type chosen by the anti-addiction step. Any other object
				// in obj is dropped without a notification.
				if (msg.obj instanceof QQUserLoginRet)
				{
					verifyRealnameLoginAsync((QQUserLoginRet)msg.obj, msg.arg1);
				}
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void login()
	{
		Logger.d("YSDK_DOCTOR", "QQ OK-login");
	    // Posting to the UI-looper handler makes authLoginAsync, which starts QQ login with the
	    // current Activity, run on that looper rather than on the caller's thread.
	    Message message = new Message();
		message.what = MSG_QQ_AUTH_LOGIN;
		mUiHandler.sendMessage(message);
	}

	@Override
	public void loginWithMemory()
	{
	    // The QQ path has no in-memory login; nothing is sent and the listener gets no result.
	    Logger.d("YSDK_DOCTOR", "QQ not support this kind of login");
	    return;
	}

	@Override
	public void loginWithLocalRecord(boolean isAuto)
	{
    	Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
	    Message message = new Message();
	    message.what = MSG_QQ_LOCAL_LOGIN;
	    // The boolean is autoboxed into obj; dealWithBGMessage unboxes it to choose between auto
	    // and local login.
	    message.obj = isAuto;
		mBgHandler.sendMessage(message);
	}

	@Override
	public void loginWithLaunchRecord()
	{
	    Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
	    
	    // launchLoginAsync works only if handleIntent has stored a launch record first; otherwise
	    // the game receives flag 3100.
	    Message message = new Message();
		message.what = MSG_QQ_LAUNCH_LOGIN;
		mBgHandler.sendMessage(message);
	}

	@Override
	public void logout()
	{
		Logger.d("YSDK_DOCTOR", "QQ OK-logout");
		
		//清除所有缓存
		mLocalLoginRet = null;
		mLaunchLoginRet = null;				
		QQUserTableModel.clearUserLoginRet();
		
		//oauth清除session数据
		if ((mTencent != null) && mTencent.isSessionValid())
		{
			mTencent.logout(mContext);
		}
		
		
	}
	     
	@Override
	public void setUserListener(UserListener listener)
	{
		Logger.d("YSDK_DOCTOR", "QQ OK-setUserListener");
		mUserListener = listener;
	}
	
	@Override
	public UserLoginRet getLaunchRecord()
	{
		// Returns null until a QQ launch intent has been handled.
		return mLaunchLoginRet;
	}
		
	@Override
	public void queryUserInfo(UserRelationListener listener)
	{
	    Logger.d(LOG_TAG, "QQ OK-queryUserInfo");
	    // The listener travels in obj; a null listener is allowed and routes the result to
	    // mUserListener.
	    Message msg = mBgHandler.obtainMessage(MSG_QQ_QUERY_USER);
	    msg.obj = listener;
	    mBgHandler.sendMessage(msg);
	}
	
	@Override
	public UserLoginRet getLoginRecord()
	{
		Logger.d(LOG_TAG, "QQ OK-getLoginRecord");
		// Returns the cached or stored record with ret and flag freshly graded against the expiry
		// margins. The conversion puts the access and pay tokens in as two UserToken entries.
		QQUserLoginRet qqUserLoginRet = getQQUserLoginRet();
		
		return qQUserLoginRet2UserLoginRet(qqUserLoginRet);
	}
	
	@Override
	public WakeupRet handleIntent(Intent data)
	{
		Logger.d("YSDK_DOCTOR", "QQ handleIntent");
		
	    // An intent without extras (getExtras gives null) is no QQ launch either.
	    if(data == null || data.getExtras() == null)
	    {
	        return null;
	    }
	    
	    Bundle bundle = data.getExtras();
	    // The platform id is read from "platformId" first and from "platform" only when that is
	    // empty.
	    String platform = bundle.getString("platformId");
	    if (YSDKTextUtils.ckIsEmpty(platform))
	    {
	        platform = bundle.getString("platform");
	    }
	    
	    // An intent is treated as a QQ launch when the platform is "qq_m" or when a non-empty
	    // "current_uin" extra exists. Any other intent yields null, meaning it is not a QQ wakeup
	    // for this module.
	    if("qq_m".equals(platform))
	    {
	        return handleQQIntent(data);
	    }
	    else if (!YSDKTextUtils.ckIsEmpty(bundle.getString("current_uin")))
	    {
	        return handleQQIntent(data);
	    }
	    else
	    {
	        return null;
	    }
	    
	}

	@Override
	public Object getPlatformObject()
	{
		return mTencent;
	}

	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		Logger.d(LOG_TAG, "onActivityResult requestCode:" + requestCode);
		Logger.d(LOG_TAG, "onActivityResult resultCode:" + resultCode);
		
		//qq sdk callback
		if (requestCode == 11101 || requestCode == 10102)
		{
			// A fresh request with the interactive ticket is attached before dispatch, so the
			// result is reported as a user login with its own start time.
			LoginRequest request = new LoginRequest();
			request.requestStartTime = System.currentTimeMillis();
			request.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
			mLoginCallback.setLoginRequest(request);
			Tencent.onActivityResultData(requestCode, resultCode, data, mLoginCallback);
			return true;
		}
		return false;
	}
	
	//-----------------local record----------------------

	private QQUserLoginRet readLastQQUserLoginRetFormDB()
	{
		Logger.d(LOG_TAG, "read Last QQUserLoginRet Form DB");
		// Reads straight from the table. Callers go through getQQUserLoginRet, which caches what
		// this returns.
		return QQUserTableModel.readLastUserLoginRet();
	}
	
	private void saveQQUserLoginRetToDB(QQUserLoginRet loginRet)
	{
		Logger.d(LOG_TAG, "save QQUserLoginRet To DB");
		
		// The cache is updated together with the table, so later reads in this process see the new
		// record without touching storage.
		mLocalLoginRet = loginRet;
		QQUserTableModel.saveUserLoginRet(loginRet);

	}
	
	private QQUserLoginRet getQQUserLoginRet()
	{
		Logger.d(LOG_TAG, "getQQUserLoginRet");
		if (null == mLocalLoginRet)
		{
			mLocalLoginRet = readLastQQUserLoginRetFormDB();
		}
		long timeNowInSecond = System.currentTimeMillis()/1000;
		// The access token is tested first, so when both tokens are near expiry flag 101001 wins.
		// Example: access_token_expire = now + 50,000 s is less than the 86,400 s margin away, so
		// the record is graded 101001.
		if (timeNowInSecond > (mLocalLoginRet.access_token_expire - DEFAULT_QQ_ACCESSTOKEN_BUFFER))
		{
			mLocalLoginRet.ret = 1;
			mLocalLoginRet.flag = 101001;
		}
		else if (timeNowInSecond > (mLocalLoginRet.pay_token_expire - DEFAULT_QQ_PAYTOKEN_BUFFER))
		{
			mLocalLoginRet.ret = 1;
			mLocalLoginRet.flag = 101002;
		}
		else
		{
			mLocalLoginRet.ret = 0;
			mLocalLoginRet.flag = 0;
		}
		
		Logger.d(LOG_TAG, "getQQUserLoginRet：" + mLocalLoginRet.flag);
		return mLocalLoginRet;
	}
	
	private void setLoginInfoToOpenSDK(String openId, String accessToken,
			long access_token_expire) {
		// Null ids and tokens become empty strings before they reach the QQ client.
		if (null == openId) openId = "";
		if (null == accessToken) accessToken = "";
		if (mTencent != null)
		{
			mTencent.setOpenId(openId); 	//<qq openId>
			long nowTime = System.currentTimeMillis()/1000;
			// The QQ client takes the remaining lifetime in seconds, not an absolute time. For
			// example, an expiry of now + 3,600 is passed as "3600". The expiry of 0 used by
			// authLoginAsync gives minus the current epoch seconds.
			long leftTime = access_token_expire - nowTime;
			mTencent.setAccessToken(accessToken, "" + leftTime);	//<qq accessToken> second
		}
	}
	
	//----------------------------user login-----------------------------------------
	private void authLoginAsync()
	{
		// Runs on the UI looper. The QQ SDK result arrives in mLoginCallback, which sends the
		// token for a server check.
		UserTips.showQQLoginTips();
		Activity activity = YSDKSystem.getInstance().getActivity();
		
		if (mTencent != null && activity != null)
		{
			// Blanks the open id and token in the client before the new login begins.
			setLoginInfoToOpenSDK("", "", 0);
			Logger.w(LOG_TAG, activity.toString());
			LoginRequest request = new LoginRequest();
			request.requestStartTime = System.currentTimeMillis();
			request.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
			mLoginCallback.setLoginRequest(request);
			// The "all" argument is passed to the QQ SDK login unchanged.
			mTencent.login(activity, "all", mLoginCallback);
		}
		else
		{
			// Without a QQ client or a current Activity, the failure (flag 1005) is notified and
			// reported at once, with no SDK call.
			QQUserLoginRet qqUserLoginRet = new QQUserLoginRet();
			qqUserLoginRet.platform = 1;
			qqUserLoginRet.ret = 1;
			qqUserLoginRet.flag = 1005;
			qqUserLoginRet.msg = "qq sdk init failed";
			notifyGameLogin(qqUserLoginRet, LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN);
			reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN, qqUserLoginRet, null, System.currentTimeMillis());
		}
	}
	
	/**
	 * Sends the stored record for a server check only when it is still graded valid (ret 0).
	 * AUTO_LOGIN responses skip the anti-addiction rules, and for some server flags they produce
	 * no notification at all (see isNotNeedNotifyUser).
	 */
	private void autoLoginAsync()
	{

		Logger.d("autoLoginAsync");
		QQUserLoginRet qqUserLoginRet = this.getQQUserLoginRet();
		if (null != qqUserLoginRet && qqUserLoginRet.ret == 0)
		{
			LoginRequest request = new LoginRequest();
			request.tempRet = qqUserLoginRet;
			request.requestStartTime = System.currentTimeMillis();
			request.ticket = LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN;
			QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
			QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, qqUserLoginRet, handler);
			YSDKServer.getInstance().doRequest(checkRequest);
		}
		else 
		{
			// A missing or near-expired record is answered with flag 3100; notifyGameLogin marks
			// it as login type 2.
			qqUserLoginRet = new QQUserLoginRet();
			qqUserLoginRet.platform = 1;
			qqUserLoginRet.ret = 1;
			qqUserLoginRet.flag = 3100;
			qqUserLoginRet.msg = "qq local token invalid";
			notifyGameLogin(qqUserLoginRet, LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN);
			reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN, qqUserLoginRet, null, System.currentTimeMillis());
		}
	}

	private void localLoginAsync()
	{
		// Same shape as autoLoginAsync but with the CHECK_TOKEN ticket, so the result goes through
		// the anti-addiction check and is marked as login type 1.
		Logger.d("localLoginAsync");
		QQUserLoginRet qqUserLoginRet = this.getQQUserLoginRet();
		if (null != qqUserLoginRet && qqUserLoginRet.ret == 0)
		{
			LoginRequest request = new LoginRequest();
			request.tempRet = qqUserLoginRet;
			request.requestStartTime = System.currentTimeMillis();
			request.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN;
			QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
			QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, qqUserLoginRet, handler);
			YSDKServer.getInstance().doRequest(checkRequest);
		}
		else
		{
			qqUserLoginRet = new QQUserLoginRet();
			qqUserLoginRet.platform = 1;
			qqUserLoginRet.ret = 1;
			qqUserLoginRet.flag = 3100;
			qqUserLoginRet.msg = "qq local token invalid";
			notifyGameLogin(qqUserLoginRet, LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN);
			reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN, qqUserLoginRet, null, System.currentTimeMillis());
		}
	}
	
	private void verifyRealnameLoginAsync(QQUserLoginRet loginRet, int loginType)
	{
		// Sends the record that already passed the token check once more, now with isCheckRealName
		// set and the visitor switch taken from loginType. It is reached from
		// QQLoginAntiAddictCallback.onRequestLogin through MSG_QQ_REALNAME_LOGIN. A null record
		// sends nothing and notifies no one.
		if (loginRet != null)
		{
			LoginRequest request = new LoginRequest();
			request.tempRet = loginRet;
			request.requestStartTime = System.currentTimeMillis();
			request.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
			request.isCheckRealName = true;
			QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
			QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, loginRet, handler);
			checkRequest.setVisitorSwitch(loginType);
			YSDKServer.getInstance().doRequest(checkRequest);
		}
	}
	
	private void launchLoginAsync()
	{
		
        // Accepts the launch record only when handleQQIntent marked it valid, which needs both
        // atoken and ptoken. A valid record with a platform other than 1 is neither checked nor
        // reported.
        if (mLaunchLoginRet != null && mLaunchLoginRet.ret == 0)
        {
            if (mLaunchLoginRet.platform == 1)
            {
                loginWithQQLaunchRecord(mLaunchLoginRet);
            }
       }
        else
       {
           // Missing or incomplete launch data is answered with flag 3100 under the WAKEUP ticket.
           QQUserLoginRet qqUserLoginRet = new QQUserLoginRet();
           qqUserLoginRet.platform = 1;
           qqUserLoginRet.ret = 1;
           qqUserLoginRet.flag = 3100;
           qqUserLoginRet.msg = "qq launch token invalid";
           notifyGameLogin(qqUserLoginRet, LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN);
           reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN, qqUserLoginRet, null, System.currentTimeMillis());
       }
	}
	
	private void notifyGameLogin(QQUserLoginRet qqLoginRet, int loginTicket)
	{
		
		// A null result is replaced with a flag 1002 error, so the listener still receives an
		// answer.
		if (qqLoginRet == null)
		{
			qqLoginRet = new QQUserLoginRet();
			qqLoginRet.ret = 1;
			qqLoginRet.flag = 1002;
			qqLoginRet.msg = "notify game login ret is null";
		}
		
		// Maps the ticket to the login type seen by the game: interactive and wakeup give 0, local
		// token check gives 1 and auto login gives 2. Any other ticket leaves the type untouched.
		switch (loginTicket)
		{
            case LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN:
            {
            	qqLoginRet.setLoginType(0);
                break;
            }
            case LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN:
            {
            	qqLoginRet.setLoginType(0);
            	break;
            }
            case LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN:
            {
            	qqLoginRet.setLoginType(2);
                break;
            }
            case LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN:
            {
                qqLoginRet.setLoginType(1);
                break;
            }
            default:
            	break;
		}
		
		// Without a registered UserListener the result is dropped; the stat report is made
		// separately by the caller.
		if (null != mUserListener && null != qqLoginRet)
		{
			UserLoginRet ret = qQUserLoginRet2UserLoginRet(qqLoginRet);
			mUserListener.OnLoginNotify(ret);
		}
	}
	
	private void loginWithQQLaunchRecord(QQUserLoginRet localQQUserLoginRet)
	{	
		// The WAKEUP ticket makes the check handler open the real-name page on flag 1200, just as
		// for an interactive login.
		LoginRequest request = new LoginRequest();
		request.tempRet = localQQUserLoginRet;
		request.requestStartTime = System.currentTimeMillis();
		request.ticket = LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN;
		QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
		QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, localQQUserLoginRet, handler);
		YSDKServer.getInstance().doRequest(checkRequest);	

	}
	
	
	//---------------------wakeup-----------------------------------
	private WakeupRet handleQQIntent(Intent data)
	{
	    // The open id comes from "openid", or from "current_uin" when that is empty. The WakeupRet
	    // returned to the caller carries every extra as key/value pairs.
	    Bundle bundle = data.getExtras();
	    String openId = bundle.getString("openid");
	    if(YSDKTextUtils.ckIsEmpty(openId))
	    {
	        openId = bundle.getString("current_uin");
	    }
	    
	    WakeupRet ret = new WakeupRet();
	    ret.platform = 1;
	    
	    ret.open_id = openId;
	    Vector<KVPair> extInfo = CommonUtils.bundleToVector(bundle);
	    ret.ext_info = extInfo;
	    
	    QQUserLoginRet loginRet = new QQUserLoginRet();
	    loginRet.platform = 1;
	    loginRet.open_id = openId;
	    
	    String atoken = bundle.getString("atoken");
	    String ptoken = bundle.getString("ptoken");
	    	    
	    // The launch record becomes valid (ret 0) only when both tokens are present; otherwise it
	    // keeps its constructed state and launchLoginAsync rejects it.
	    if(!YSDKTextUtils.ckIsEmpty(atoken)
                && !YSDKTextUtils.ckIsEmpty(ptoken))
        {
            long timeNowInSecond = System.currentTimeMillis()/1000;
            loginRet.flag = 103002;
            loginRet.access_token = atoken;
            // The expiries are estimates from the default lifetimes. With now = 1,000,000 s the
            // access token expires at 8,776,000 and the pay token at 1,518,400.
            loginRet.access_token_expire =
                    timeNowInSecond + DEFAULT_QQ_ACCESSTOKEN_EXPIRATION;
            
            loginRet.pay_token = ptoken;
            loginRet.pay_token_expire =
                    timeNowInSecond + DEFAULT_QQ_PATYOKEN_EXPIRATION;
            
            loginRet.ret = 0;
            loginRet.flag = 0;
        }
	    
	    // pf_key is copied only when the intent supplies a non-empty "pfKey".
	    String pfkey = bundle.getString("pfKey");
	    if(!YSDKTextUtils.ckIsEmpty(pfkey))
	    {
	        loginRet.pf_key = pfkey;
	    }
	    
	    // Each handled intent replaces the previous launch record, even one with no tokens.
	    mLaunchLoginRet = loginRet;
	    return ret;
	}
	
	
	//------------------query info----------------------------
	private void notifyGameRelation(UserRelationRet relationRet)
	{
		// A null result or missing listener means no delivery.
		if (mUserListener != null && relationRet != null)
		{
			mUserListener.OnRelationNotify(relationRet);
		}
	}
	
	private void queryUserInfoAsync(UserRelationListener listener)
	{
		Logger.d("queryUserInfoAsync");
		// A query needs a valid stored record, because the request is made with its open id and
		// access token.
		QQUserLoginRet loginRet = this.getQQUserLoginRet();
        if (null != loginRet && loginRet.ret == 0)
        {
            loginRet = getQQUserLoginRet();
            // RelationRequest keeps the open id, listener and start time for the response handler
            // and the stat report.
            RelationRequest relationRequest = new RelationRequest();
            relationRequest.requestStartTime = System.currentTimeMillis();
            relationRequest.openId = loginRet.open_id;
            relationRequest.listener = listener;
            
            QQQureyUserInfoResponesHandler handler = new QQQureyUserInfoResponesHandler(relationRequest);
            QQQureyUserInfoRequest request = new QQQureyUserInfoRequest(
                    loginRet.open_id,
                    loginRet.access_token,
                    handler);
            YSDKServer.getInstance().doRequest(request);
        }
        else
        {
            // Without a valid record the query fails locally with flag 3100. The result goes to
            // the caller's listener if one was given, otherwise to mUserListener.
            UserRelationRet relationRet = new UserRelationRet();
            relationRet.info_type = 1;
            relationRet.platform = 1;
            
            relationRet.ret = 1;
            relationRet.flag = 3100;
            if (listener != null)
            {
            	Logger.d("notify relation to :" + listener.toString());
            	listener.OnRelationNotify(relationRet);
            }
            else
            {
            	notifyGameRelation(relationRet);
            }
           // The failure is reported with the LOGIN_BAD ticket and the start time taken now.
           reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOGIN_BAD, relationRet.flag, relationRet.msg, loginRet.open_id, null, System.currentTimeMillis());
        }
	}
	
	/**
	 * Turns the server reply into a UserRelationRet of info_type 1. The result is delivered to the
	 * request's listener if there is one, else to mUserListener, and each outcome is reported
	 * under its own ticket.
	 */
	private class QQQureyUserInfoResponesHandler implements HttpResponseHandler<QQQueryUserInfoResponse>
	{

		private RelationRequest request = null;
		public QQQureyUserInfoResponesHandler(RelationRequest request)
		{
			this.request = request;
		}
		@Override
		public void onResponse(QQQueryUserInfoResponse response)
		{
			UserRelationRet respRelationRet = new UserRelationRet();
			respRelationRet.info_type = 1;
			respRelationRet.platform = 1;
	        // A reply with ret 0 counts as success only when it also carries person info; a reply
	        // without it becomes flag 3201 with the reply text as the message.
	        if (response.ret == 0)
	        {
	          if (response.info != null) {
	            respRelationRet.ret = 0;
	            respRelationRet.flag = 0;
	            respRelationRet.msg = "qq query user info succ!";
	            respRelationRet.persons.add(response.info);
	            reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_SUCC, respRelationRet.flag, respRelationRet.msg, request.openId, null, request.requestStartTime);
	          }
	          else
	          {
	            respRelationRet.ret = 1;
	            respRelationRet.flag = 3201;
	            respRelationRet.msg = response.toString();
	            reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD, respRelationRet.flag, respRelationRet.msg, request.openId, null, request.requestStartTime);
	          }
	        }
	        else if ((100000 == response.flag)
	      		  || (100101 == response.flag)
	      		  || (100102 == response.flag)
	      		  || (-65    == response.flag))
	        {
	            UserInnerPersonInfo info = QQUserTableModel.readPersonInfoByOpenId(request.openId);
	            if (info != null && !YSDKTextUtils.ckIsEmpty(info.openId))
	            {
	                respRelationRet.ret = 0;
	                respRelationRet.flag = 0;
	                respRelationRet.msg = "qq query user info succ from local cache!";
	                respRelationRet.persons.add(info);
	                reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_SUCC, respRelationRet.flag, respRelationRet.msg, request.openId, null, request.requestStartTime);
	            }
	            else
	            {
	                respRelationRet.ret = 1;
	                respRelationRet.flag = 100105;
	                respRelationRet.msg = "qq query user info from local cache failed!" + response.toString();
	                reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_BAD, respRelationRet.flag, respRelationRet.msg, request.openId, null, request.requestStartTime);
	            }  
	        }
	        else
	        {
	            // Every other server failure is passed on as flag 100105 with the reply text as
	            // its message.
	            respRelationRet.ret = 1;
	            respRelationRet.flag = 100105;
	            respRelationRet.msg = response.toString();
	            reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD, respRelationRet.flag, respRelationRet.msg, request.openId, null, request.requestStartTime);
	        }
	      
	        if (request.listener != null)
		    {
	        	Logger.d("notify relation to :" + request.listener.toString());
		    	request.listener.OnRelationNotify(respRelationRet);
		    }
		    else
		    {
		    	notifyGameRelation(respRelationRet);
		    }
		}
	}
	/**
	 * The five ticket values only label the stat reports made by reportUserInfoEvent.
	 */
	private class RelationRequest
	{
		private static final int REQUEST_TICKET_QQ_USER_REMOTE_SUCC = 0;
	    private static final int REQUEST_TICKET_QQ_USER_LOCAL_SUCC = 1;
	    private static final int REQUEST_TICKET_QQ_USER_LOCAL_BAD = 2;
	    private static final int REQUEST_TICKET_QQ_USER_LOGIN_BAD = 3;
	    private static final int REQUEST_TICKET_QQ_USER_REMOTE_BAD = 4;
	    public String openId = "";
	    public UserRelationListener listener = null;
        public long requestStartTime = 0;
	}
	//-------------------stat---------------------------------
	
	private void reportQQLoginEvent(int requestTicket, QQUserLoginRet loginRet, Map<String, String> params, long startTime)
	{
        // Maps the ticket to a loginType string: interactive gives "1", check token "2", auto "3"
        // and wakeup "4". Only the interactive ticket is counted as a Click event. A
        // caller-supplied params map is filled in place.
        Logger.d("reportQQLogin");
		String loginType = "0";
		StatConstants.EventType eventType = StatConstants.EventType.Default;
        
		switch (requestTicket)
		{
			case LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN:
			{
			    loginType = "1";
			    eventType = StatConstants.EventType.Click;
			    break;
			}
			case LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN:
			{
			    loginType = "2";
			    break;
			}
			case LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN:
			{
			    loginType = "3";
			    break;
			}
			case LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN:
			{
			    loginType = "4";
			    break;
			}
			default:
			    break;
		}
		
		Map<String, String> param = params == null ? new HashMap<String, String>() : params;
		// If building a parameter throws, the trace is printed and the event is still reported
		// with whatever was already put.
		try {
						
		    param.put("ticket", requestTicket+"");
			param.put("isFirst",String.valueOf(loginRet.getUserType()));
			param.put("channel", YSDKSystem.getInstance().getChannelId());
			param.put("regChannel", loginRet.getRegChannel());
			param.put("offerid", YSDKSystem.getInstance().getOfferId());
			param.put("loginType", loginType);
			param.put("loginPlatform",STAT_LOGIN_PLATFORM_QQ);
			param.put("loginErrorCode", String.valueOf(loginRet.flag));
			param.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
			param.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState()? "1":"0" );
            Logger.d("loginIsVisitor"+(AntiAddictionApi.getInstance().isVisitorState()?"1":"0"));				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Flag 0 decides the event name: success goes to YSDK_User_Login_Success and every other
		// flag goes to YSDK_User_Login_Fail.
		if (loginRet.flag == 0)
		{
			StatHelper.reportEventData("YSDK_User_Login_Success", loginRet.flag, loginRet.msg, loginRet.platform, loginRet.open_id, param, startTime, true,eventType,"");
		}
		else
		{
			StatHelper.reportEventData("YSDK_User_Login_Fail", loginRet.flag, loginRet.msg, loginRet.platform, loginRet.open_id, param, startTime, true,eventType,"");
		}      
	}

    private void reportUserInfoEvent(int requestTicket,
            int flag, String retDetail, String openid,
            Map<String, String> params, long startTime)
	{
	    // Adds the ticket to the given or a new map and reports under the user-info event name
	    // with platform 1.
	    Map<String, String> param = params == null ? new HashMap<String, String>() : params;
		param.put("ticket", requestTicket+"");
		
		if (requestTicket != RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_SUCC)
		{
	    	StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, flag, retDetail, 1, openid, param, startTime, true);
		}
		else
		{
	    	StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, flag, retDetail, 1, openid, param, startTime, true);
		}
	}

	
	//-------------------------------------------------------
	
	private UserLoginRet qQUserLoginRet2UserLoginRet(QQUserLoginRet qqLoginRet)
	{
		// Builds the public result from the QQ record and forces platform 1. It appends the access
		// token as type 1 and the pay token as type 2, each with its expiry. A null record yields
		// a result with no tokens.
		Logger.d(LOG_TAG, "QQUserLoginRet2UserLoginRet");
		
	    UserLoginRet userLoginRet = new UserLoginRet(qqLoginRet);
	    userLoginRet.platform = 1;
	    
	    if (qqLoginRet != null)
	    {
		    UserToken accessToken = new UserToken();
		    accessToken.type = 1;
		    accessToken.value = qqLoginRet.access_token;
		    accessToken.expiration = qqLoginRet.access_token_expire;
		    userLoginRet.token.add(accessToken);
		    
		    UserToken payToken = new UserToken();
		    payToken.type = 2;
		    payToken.value = qqLoginRet.pay_token;
		    payToken.expiration = qqLoginRet.pay_token_expire;
		    userLoginRet.token.add(payToken);
	    }
	    
	    return userLoginRet;
	}
	

	/**
	 * One per login attempt. ticket picks the path: 0 interactive, 1 local token check, 2 auto, 3
	 * wakeup. tempRet is the record under check and receives the server data on success.
	 * isCheckRealName is set only by verifyRealnameLoginAsync.
	 */
	protected class LoginRequest
	{
		private static final int REQUEST_TICKET_QQ_USER_LOGIN = 0;
		private static final int REQUEST_TICKET_QQ_USER_CHECK_TOKEN = 1;
		private static final int REQUEST_TICKET_QQ_AUTO_LOGIN = 2;
		private static final int REQUEST_TICKET_QQ_WAKEUP_LOGIN = 3;
		public boolean isCheckRealName = false;
		public QQUserLoginRet tempRet = null;
		public long requestStartTime = 0;
		public int ticket;
	}
	
	/**
	 * Receives the QQ SDK login result. mRequest must be set before the SDK calls back, because
	 * every handler reads its ticket and start time.
	 */
	private class QQLoginCallback implements IUiListener	//<qq sdk>
	{
		private LoginRequest mRequest = null;
		public QQLoginCallback(LoginRequest request)
		{
			this.mRequest = request;
		}
		public QQLoginCallback()
		{
			
		}
		public void setLoginRequest(LoginRequest request)
		{
			this.mRequest = request;
		}
		@Override
		public void onCancel()
		{
			Logger.d("QQLoginCallback onCancel");
			// A cancel is notified and reported as flag 1001.
			QQUserLoginRet qqUserLoginRet = new QQUserLoginRet();
			qqUserLoginRet.ret = 1;
			qqUserLoginRet.flag = 1001;
			qqUserLoginRet.msg = "qq login user canceled";
			notifyGameLogin(qqUserLoginRet, mRequest.ticket);
			reportQQLoginEvent(mRequest.ticket, qqUserLoginRet, null, mRequest.requestStartTime);
		}

		@Override
		public void onComplete(Object response)
		{
			Logger.d("QQLoginCallback onComplete");
			// A non-JSON result is reported as flag 101003, but the game gets no login
			// notification on this branch.
			if (!(response instanceof JSONObject))
			{
				Logger.d(" YSDK_LOGIN_QQ", "qq login callback obj err");
				
				Logger.d("QQLoginCallback onComplete ，arg0 instanceof JSONObject ");
				QQUserLoginRet loginRet = new QQUserLoginRet();
				loginRet.ret = 1;
				loginRet.flag = 101003;
				loginRet.msg = "QQLoginCallback onComplete ，arg0 instanceof JSONObject ";
				reportQQLoginEvent(mRequest.ticket, loginRet, null, mRequest.requestStartTime);
				
				return;
			}
			JSONObject object = (JSONObject)response;
			try
			{
				String accessToken = object.optString("access_token");
				// expires_in is a count of seconds that is added to the current time. For example,
				// "7776000" gives an expiry of now + 7,776,000.
				long expiresIn = Integer.parseInt(object.optString("expires_in"));
							
				QQUserLoginRet qqUserLoginRet = new QQUserLoginRet();
				qqUserLoginRet.open_id = object.optString("openid");
				
				long nowTime = System.currentTimeMillis()/1000;
				
				// An empty access token gives ret 1 and flag 101000. The pay token and pf fields
				// are still read before the failure is notified.
				if (TextUtils.isEmpty(accessToken))
				{
					qqUserLoginRet.ret = 1;
					qqUserLoginRet.flag = 101000;
				}
				else
				{
					qqUserLoginRet.ret = 0;
					qqUserLoginRet.flag = 0;
					qqUserLoginRet.access_token = accessToken;
					qqUserLoginRet.access_token_expire = nowTime + expiresIn;
				}
				
				// getString throws JSONException when the key is missing, which sends control to
				// the catch below with flag 101003.
				qqUserLoginRet.pay_token = object.getString("pay_token");
				qqUserLoginRet.pay_token_expire = nowTime + DEFAULT_QQ_PATYOKEN_EXPIRATION;			    								
				qqUserLoginRet.pf = object.getString("pf");
				qqUserLoginRet.pf_key = object.getString("pfkey");
				qqUserLoginRet.create_timestamp =  System.currentTimeMillis();
				
				// A usable token is checked by the server under the same request, whose ticket
				// came from authLoginAsync or onActivityResult.
				if (qqUserLoginRet.ret == 0)
				{
					Logger.d(" YSDK_LOGIN_QQ", "check token");
					this.mRequest.tempRet = qqUserLoginRet;
					QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(mRequest);
					QQUserCheckRequest request = new QQUserCheckRequest(mRequest.ticket, qqUserLoginRet, handler);
					YSDKServer.getInstance().doRequest(request);
				}
				else
				{
					Logger.d(" YSDK_LOGIN_QQ", "token empty");
					notifyGameLogin(qqUserLoginRet, mRequest.ticket);
					reportQQLoginEvent(mRequest.ticket, qqUserLoginRet, null, mRequest.requestStartTime);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				
				QQUserLoginRet qqUserLoginRet = new QQUserLoginRet();
				qqUserLoginRet.platform = 1;
				qqUserLoginRet.ret = 1;
				qqUserLoginRet.flag = 101003;
				qqUserLoginRet.msg = e.toString();
				notifyGameLogin(qqUserLoginRet, mRequest.ticket);
				reportQQLoginEvent(mRequest.ticket, qqUserLoginRet, null, mRequest.requestStartTime);
				
				return;				
			}
		}

		@Override
		public void onError(UiError error)
		{
			// QQ SDK errors become flag 1002, and the SDK code and detail go into the message.
			QQUserLoginRet qqUserLoginRet = new QQUserLoginRet();
			qqUserLoginRet.platform = 1;
			qqUserLoginRet.ret = 1;
			qqUserLoginRet.flag = 1002;
			qqUserLoginRet.msg = "QQLoginCallback onError " + error.errorCode + " " + error.errorDetail; 
			notifyGameLogin(qqUserLoginRet, mRequest.ticket);	
			reportQQLoginEvent(mRequest.ticket, qqUserLoginRet, null, mRequest.requestStartTime);

		}

		@Override
		public void onWarning(int code)
		{
			// Warnings are only logged; the login continues waiting for completion, cancel or
			// error.
			Logger.d(LOG_TAG, "QQLoginCallback onWarning " + code);
			
		}
		
	}
	
	/**
	 * Finishes every login path once the server has checked the token. The request it holds
	 * decides between wakeup, auto and interactive handling.
	 */
	private class QQUserCheckResponesHandler implements HttpResponseHandler<QQUserCheckResponse>
	{
		private LoginRequest request = null;
		public QQUserCheckResponesHandler(LoginRequest request) {
			super();
			this.request = request;
		}
        
		@Override
		public void onResponse(final QQUserCheckResponse response)
		{
			// A nonzero ret ends the attempt here, except that flag 1200 starts the real-name
			// flow.
			if (0 != response.ret)
			{
			    if (1200 == response.flag)
			    {
			    	handleNotRegisterRealName(response);			    	
			    }
			    else
			    {
			        if (isNotNeedNotifyUser(response))
			        {
			            return;
			        }
			    	
			    	// The game sees flag 100105, while the server's own flag is kept in errorCode
			    	// for the stat report.
			    	QQUserLoginRet qqLoginRet = new QQUserLoginRet();
					qqLoginRet.ret = 1;
					qqLoginRet.flag = 100105;
					qqLoginRet.errorCode = response.flag;	
					qqLoginRet.msg = response.msg;
					qqLoginRet.open_id = this.request.tempRet.open_id;
					notifyGameLogin(qqLoginRet, this.request.ticket);	
					reportQQLoginEvent(this.request.ticket, qqLoginRet, null, request.requestStartTime);
			    }
			    
			    // After a real-name resend, the anti-addiction module is told its window is
			    // closed, also when the resend hit flag 1200.
			    if (this.request.isCheckRealName)
			    {
			    	AntiAddictionApi.getInstance().onRegisterWindowClose();
			    }
			    
				return;
			}
			else
			{
				// parseQQLoginResponse fills tempRet from the server reply; isFirst is reported
				// from response.first.
				request.tempRet.parseQQLoginResponse(response);
				HashMap<String, String> loginParams = new HashMap<String, String>();
				loginParams.put("isFirst",String.valueOf(response.first));
				// Auto login skips the anti-addiction rules and finishes at once: report, hand the
				// tokens to the client, save, then notify.
				if (request.ticket == LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN)
				{
					reportQQLoginEvent(request.ticket, request.tempRet, loginParams, request.requestStartTime);
					setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token, request.tempRet.access_token_expire);
					saveQQUserLoginRetToDB(request.tempRet);
					notifyGameLogin(request.tempRet, request.ticket);
				}
				else
				{
					// When the rules return false the login finishes here. Otherwise completion is
					// left to the QQLoginAntiAddictCallback passed in, which shares this request
					// and the params map.
					if (!AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(
							response.judgeLoginData, response.visitorLoginData,
							new QQLoginAntiAddictCallback(request, loginParams),
							request.isCheckRealName))
					{
						reportQQLoginEvent(request.ticket, request.tempRet, loginParams, request.requestStartTime);
						setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token, request.tempRet.access_token_expire);
						saveQQUserLoginRetToDB(request.tempRet);
						notifyGameLogin(request.tempRet, request.ticket);
					}
				}
			}
		}
		
	    private boolean isNotNeedNotifyUser(QQUserCheckResponse response)
	    {
	        return (request.ticket == LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN)
	                && ((100000 == response.flag)
	                || (100101 == response.flag)
	                || (100102 == response.flag)
	                || (-65    == response.flag));
	    }
	    
    	private void handleNotRegisterRealName(QQUserCheckResponse response)
    	{
    		// The reply is parsed first so the nick name and token are available for the register
    		// page or the direct login.
    		request.tempRet.parseQQLoginResponse(response);
    		
    	    // Interactive and wakeup logins open the real-name page, and
    	    // RegisterRealNameListenerHandle finishes them. Local and auto logins go straight in
    	    // with the parsed record.
    	    if ((request.ticket == LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN)
    	            || (LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN == request.ticket))
    	    {
	    		Logger.d(LOG_TAG, "showRegisterPage");
	    		RealNameApi.getInstance().showRegisterPage(ePlatform.QQ, 
	    				this.request.tempRet.open_id, this.request.tempRet.access_token, 
	    				this.request.tempRet.nick_name, new RegisterRealNameListenerHandle(this));
	    	}
	    	else
	    	{
	    	    // 未实名认证 非账面登录 直接进游戏
	    		Logger.d(LOG_TAG, "need register real name but not first login:" + request.ticket);	    		
				setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token, request.tempRet.access_token_expire);
				saveQQUserLoginRetToDB(request.tempRet);
				notifyGameLogin(request.tempRet, request.ticket);
				
				Map<String, String> loginParams = new HashMap<String, String>();
				loginParams.put("isFirst",String.valueOf(response.first));
				reportQQLoginEvent(request.ticket, request.tempRet, loginParams, request.requestStartTime);
	    	}
        }
	}
	
	/**
	 * Completes a login according to the anti-addiction decision, using the request and stat
	 * params from the check handler.
	 */
	private class QQLoginAntiAddictCallback implements LoginAntiAddictCallBack
	{
		private LoginRequest request;
		private Map<String, String> map;
		public QQLoginAntiAddictCallback(LoginRequest request, Map<String, String> map)
		{
			this.request = request;
			this.map = map;
		}
		@Override
		public void onExecuteInstruction(AntiAddictRet ret) {
			// The instruction's content is not inspected; the login is finished the same way as an
			// unrestricted success.
			setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token, request.tempRet.access_token_expire);
			saveQQUserLoginRetToDB(request.tempRet);
			notifyGameLogin(request.tempRet, request.ticket);
			reportQQLoginEvent(request.ticket, request.tempRet, map, request.requestStartTime);
		}
		@Override
		public void onRegisterRealName()
		{
		    // Marks the shared tempRet as failed with flag 3103. Nothing is saved and no tokens
		    // reach the client.
		    QQUserLoginRet qqLoginRet = request.tempRet;
			qqLoginRet.ret = 1;
			qqLoginRet.flag = 3103;
			qqLoginRet.msg = "user need register realname";
			notifyGameLogin(qqLoginRet, request.ticket);	
			reportQQLoginEvent(request.ticket, qqLoginRet, map, request.requestStartTime);
		}
		@Override
		public void onRequestLogin(int loginType)
		{
			// Re-enters the check through the background handler; verifyRealnameLoginAsync resends
			// tempRet with arg1 as the visitor switch.
			Message msg = new Message();
			msg.what = MSG_QQ_REALNAME_LOGIN;
			msg.arg1 = loginType;
			msg.obj = request.tempRet;
            mBgHandler.sendMessage(msg);
		}
		@Override
		public void onVisitorLogin() {
		    // A visitor login is forced to ret 0 and flag 0 and then finished like a normal
		    // success.
		    request.tempRet.ret = 0;
			request.tempRet.flag = 0;
			request.tempRet.msg = "visitor login";
			setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token, request.tempRet.access_token_expire);
			saveQQUserLoginRetToDB(request.tempRet);
			notifyGameLogin(request.tempRet, request.ticket);
			reportQQLoginEvent(request.ticket, request.tempRet, map, request.requestStartTime);
		}
	}
	
	
	private class RegisterRealNameListenerHandle implements RealNameInnerListener
	{
		/**
		 * Holds the check handler so that the register-page result can finish the same request.
		 */
		private QQUserCheckResponesHandler mQQLoginResponseHandler = null;
		public RegisterRealNameListenerHandle(QQUserCheckResponesHandler qqResponeHandler)
		{
			this.mQQLoginResponseHandler = qqResponeHandler;
		}
		@Override
		public void OnRegisterRealNameNotify(BaseRet registerRet) {
			Logger.d(LOG_TAG, "OnRegisterRealNameNotify:" + registerRet.toString());
			// On success the record is marked valid, a marker is appended to its message, and it
			// is saved and handed to the client before the report and notification.
			if (registerRet.ret == 0)
			{
				mQQLoginResponseHandler.request.tempRet.ret = 0;
				mQQLoginResponseHandler.request.tempRet.flag = 0;
				mQQLoginResponseHandler.request.tempRet.msg = mQQLoginResponseHandler.request.tempRet.msg + "OnRegisterRealNameNotify"; 
				saveQQUserLoginRetToDB(mQQLoginResponseHandler.request.tempRet);
				setLoginInfoToOpenSDK(mQQLoginResponseHandler.request.tempRet.open_id,
									  mQQLoginResponseHandler.request.tempRet.access_token,
									  mQQLoginResponseHandler.request.tempRet.access_token_expire);
				reportQQLoginEvent(mQQLoginResponseHandler.request.ticket, mQQLoginResponseHandler.request.tempRet, 
						null, mQQLoginResponseHandler.request.requestStartTime);
				notifyGameLogin(mQQLoginResponseHandler.request.tempRet, mQQLoginResponseHandler.request.ticket);
			}
			else
			{
				// A failed registration returns a new record with flag 3101 that keeps only the
				// open id. The stored record and the client tokens are left as they were.
				QQUserLoginRet loginRet = new QQUserLoginRet();
				loginRet.ret = 1;
				loginRet.flag = 3101;
				loginRet.msg = "RegisterRealName failed,"+registerRet.msg;
				loginRet.open_id = mQQLoginResponseHandler.request.tempRet.open_id;
				reportQQLoginEvent(mQQLoginResponseHandler.request.ticket, loginRet, null,
						mQQLoginResponseHandler.request.requestStartTime);
				notifyGameLogin(loginRet, mQQLoginResponseHandler.request.ticket);
			}
		}
	}

    private class HandlerInUI extends Handler
    {
        public HandlerInUI(Looper looper)
        {
        	super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
        	// Any other message code sent to this handler is ignored.
        	if (msg.what == MSG_QQ_AUTH_LOGIN)
        	{
        		authLoginAsync();
        	}
        }
    }
    
	
    private class HandlerInBG extends Handler
    {
        public HandlerInBG(Looper looper)
        {
        	super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
        	// Every background message is dispatched by dealWithBGMessage on this looper.
        	dealWithBGMessage(msg);
        } 	
    }
}
