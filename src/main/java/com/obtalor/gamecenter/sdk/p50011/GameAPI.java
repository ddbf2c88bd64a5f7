package com.obtalor.gamecenter.sdk.p50011;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.inner.SingleAPI;
import com.obtalor.gamecenter.sdk.p50011.acc.AcmBiz;
import com.obtalor.gamecenter.sdk.p50011.guest.AccGuestLoginData;
import com.obtalor.sdk.account.impl.ChannelLoginImpl;
import com.obtalor.sdk.account.inf.IAccount;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.inf.GAction2;

import org.json.JSONObject;

/**
 * 网游账号接口 for Unity: the account server's answers go back raw to the callback method named by the
 * game. The requests are synchronous, so they run on the thread pool.
 */
public class GameAPI {
	/**
	 * One login module serves every call, and each showLogin answers through its own callback.
	 */
	private static IAccount account = new ChannelLoginImpl();

	/** 游客登录 (vr/lg1): keeps the guid and the last server the server gives back. */
	public static void doGuestLogin(final String callback) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Set before the request. HttpClientUtil.postValid picks the guest or account
				// server id by this flag.
				AccGuestLoginData.Instance().setGuestLogin(true);
				String res = AcmBiz.doGameGuestLogin();
				// An answer that is not JSON, or has no data object, leaves the stored guid and
				// server unchanged. Unity still gets the raw answer.
				JSONObject data = getData(res);
				if (data != null) {
					// Missing fields store "" rather than keeping the old values.
					AccGuestLoginData.Instance().setGuid(data.optString("guid", ""));
					AccGuestLoginData.Instance().setServerID(data.optString("serverid", ""));
				}
				SingleAPI.sendMessageToUnity(callback, res);
			}
		});
	}

	/** 游客选服登录 (vr/lg2) */
	public static void doGuestServerLogin(final String serverId, final String extra, final String callback) {
		GLog.i("doGuestServerLogin serverId=" + serverId + " extra=" + extra);
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				AccGuestLoginData.Instance().setGuestLogin(true);
				// The chosen server is stored before the request starts.
				AccGuestLoginData.Instance().setServerID(serverId);
				SingleAPI.sendMessageToUnity(callback, AcmBiz.doGuestServerLogin());
			}
		});
	}

	/** 游客绑定账号: the channel account's token binds the guest (vr/bd). */
	public static void doGuestBindServer(final String serverId, final String extra, final String callback) {
		GLog.i("doGuestBindServer serverId=" + serverId + " extra=" + extra);
		// The bind request waits for the channel login's callback and only then runs on the pool.
		account.showLogin(SdkAPI.getActivity(), new GAction2<String, JSONObject>() {
			@Override
			public void onResult(String username, final JSONObject json) {
				ThreadPool.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						// The guest's server id changes only once the channel login has answered.
						AccGuestLoginData.Instance().setServerID(serverId);
						// Without a token in the login answer, an empty token is sent.
						String res = AcmBiz.doGuestBindLogin(getToken(json));
						JSONObject data = getData(res);
						// Marked bound only when the answer names a non-empty username.
						if (data != null && data.optString("username", "").length() > 0) {
							AccGuestLoginData.Instance().setisBdSuc(data.optString("username"), true);
						}
						SingleAPI.sendMessageToUnity(callback, res);
					}
				});
			}
		});
	}

	/** 网游登录: channel login, then the account server (ac/lg1) with its token. */
	public static void doGameLogin(final String callback) {
		// Cleared at once, before the login UI, so any request made meanwhile carries the
		// account's server id.
		AccGuestLoginData.Instance().setGuestLogin(false);
		account.showLogin(SdkAPI.getActivity(), new GAction2<String, JSONObject>() {
			@Override
			public void onResult(String username, final JSONObject json) {
				ThreadPool.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						SingleAPI.sendMessageToUnity(callback, AcmBiz.doLogin(getToken(json)));
					}
				});
			}
		});
	}

	/** 网游选服登录 (ac/lg2) */
	public static void doGameServerLogin(final String serverId, final String extra, final String callback) {
		GLog.i("doGameServerLogin serverId=" + serverId + " extra=" + extra);
		// Set on the calling thread, before the pool task runs.
		AccUserLoginData.Instance().setServerID(serverId);
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				SingleAPI.sendMessageToUnity(callback, AcmBiz.doGameServerLogin());
			}
		});
	}

	/** The account token in the unified login's answer (ac/lgPlt: data.token). */
	private static String getToken(JSONObject json) {
		// A null answer, or one without data, gives "" and never null.
		JSONObject data = json == null ? null : json.optJSONObject("data");
		return data == null ? "" : data.optString("token", "");
	}

	private static JSONObject getData(String res) {
		try {
			// Any parse failure, a null res included, gives null.
			return new JSONObject(res).optJSONObject("data");
		} catch (Exception e) {
			return null;
		}
	}
}
