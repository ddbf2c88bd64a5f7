/*
 * Holds the single channel adapter and is the payment side's entry point. init must run first: it
 * reads the channel id from the game config and creates the adapter class by name. Until that
 * succeeds, each call either reports a logged failure or does nothing. A charge reads its name and
 * price from the channel's payment file and asks anti-addiction whether the amount may be spent.
 * It then hands the charge to the adapter and records the amount on success; each outcome reaches
 * the engine as onPayResult. Real-name queries and activity lifecycle events are passed to the
 * adapter when one exists.
 */
package com.obtalor.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fxlib.util.android.FAJson;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.model.PayParam;
import com.obtalor.PaymentSdkV2.model.PlatformAdapter;
import com.obtalor.gamecenter.sdk.offline.inner.SingleAPI;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.certification.channel.CPreventAddicationImpl;
import com.obtalor.sdk.certification.inf.IPreventAddition;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 支付入口: creates the channel's adapter (model.Platform + channel name in capitals, e.g.
 * PlatformYSDK for "ysdk") and forwards charges, real-name queries and the activity lifecycle to it.
 */
public class PaymentJoy {
	private static String channel = "";
	private static PlatformAdapter adapter = null;

	static PlatformAdapter getAdapter() {
		return adapter;
	}

	public static String getgameid() {
		return "" + GameBaseConfig.getInstance().getAppId();
	}

	public static void init(Activity activity) {
		channel = GameBaseConfig.getInstance().getChannelId();
		// Locale.ROOT keeps the upper-casing of the channel id the same whatever the device
		// language is.
		String name = "com.obtalor.PaymentSdkV2.model.Platform" + channel.toUpperCase(Locale.ROOT);
		try {
			// By name, so the game side builds without the channel's adapter.
			PlatformAdapter a = (PlatformAdapter) Class.forName(name).newInstance();
			// create stores the activity before onCreate runs, so the adapter's own setup can use
			// getActivity; its result is only logged.
			a.create(activity, new PaymentCallback() {
				@Override
				public void onCallback(int code, String msg, JSONObject extra) {
					GLog.i("渠道初始化 code=" + code + " msg=" + msg);
				}
			});
			// adapter is set only after create returns, so a bad class name or a failing create
			// leaves it null.
			adapter = a;
			GLog.i("渠道适配器 " + name);
		} catch (Throwable e) {
			GLog.e("渠道适配器创建失败 " + name + ": " + e);
		}
	}

	/** The report of a job that needs the adapter when there is none. */
	static void noAdapter(String job) {
		GLog.e(job + ": 渠道[" + channel + "]没有适配器");
	}

	public static void doCharge(final int chargeIndex) {
		final Activity act = SDKConfig.getActivity();
		// Every outcome, including the early failures below, is sent to the engine as JSON
		// {chargeIndex, code, msg}.
		final PaymentCallback callback = new PaymentCallback() {
			@Override
			public void onCallback(int code, String msg, JSONObject extra) {
				GLog.i("支付结果 chargeIndex=" + chargeIndex + " code=" + code + " msg=" + msg);
				JSONObject ret = new JSONObject();
				try {
					ret.put("chargeIndex", chargeIndex);
					ret.put("code", code);
					ret.put("msg", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SingleAPI.sendMessageToUnity("onPayResult", ret.toString());
			}
		};
		if (adapter == null) {
			noAdapter("doCharge");
			// 101 is the failure code of PaymentCallback; no extra is sent.
			callback.onCallback(101, "渠道未初始化", null);
			return;
		}
		// 计费点 from the channel's payment config: charges.<index>.name / .price
		FAJson json = new FAJson(act, "payment_res/joy_payment_" + channel + ".txt");
		final PayParam param = new PayParam();
		param.chargeIndex = chargeIndex;
		param.chargeName = json.optString("charges." + chargeIndex + ".name");
		// For charge 3 the keys read are charges.3.name and charges.3.price, and the price text is
		// parsed as a float.
		param.price = Float.parseFloat(json.optString("charges." + chargeIndex + ".price"));
		// checkPay sends the product being bought
		SharePreSaver.set(act, "product_id", chargeIndex);
		// The same instance first checks the amount and later records it.
		final IPreventAddition prevent = new CPreventAddicationImpl();
		// Anti-addiction is asked before any order exists; a refusal reports 101 without
		// contacting the channel.
		prevent.doBilling(act, param.price, new GAction2<Boolean, String>() {
			@Override
			public void onResult(Boolean allowed, String msg) {
				if (!allowed) {
					callback.onCallback(101, "防沉迷限制充值", null);
					return;
				}
				adapter.startPay(param, new PaymentCallback() {
					@Override
					public void onCallback(int code, String msg, JSONObject extra) {
						if (code == 100) {
							// Only a paid charge (code 100) adds its price to anti-addiction's
							// billing record.
							prevent.addBillingPrice(act, param.price);
						}
						callback.onCallback(code, msg, extra);
					}
				});
			}
		});
	}

	public static void exitGame(final Activity activity) {
		// The dialog is built on the UI thread; confirming finishes the activity and then ends the
		// process, while cancel only closes the dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GLog.i("退出游戏");
								activity.finish();
								System.exit(0);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	public static void getChannelCertificationResult(final GAction2<String, ChannelRealNameResult> callback) {
		// Without certification support the callback still runs once. It gets the platform name,
		// or "" with no adapter, and a default result with isSuccess false and age 0.
		if (adapter == null || !adapter.hasChannelCertification()) {
			if (adapter == null) {
				noAdapter("getChannelCertificationResult");
			}
			callback.onResult(adapter == null ? "" : adapter.getPlatName(), new ChannelRealNameResult());
			return;
		}
		// The query is made for the channel's current user name.
		adapter.getRealNameResult(adapter.getChannelUserName(), new GAction<ChannelRealNameResult>() {
			@Override
			public void onResult(ChannelRealNameResult cr) {
				callback.onResult(adapter.getPlatName(), cr);
			}
		});
	}

	public static void showChannelCertification(final GAction2<Boolean, Integer> callback) {
		// Without an adapter, or when the channel cannot show its real-name screen, the result is
		// (false, 0) at once.
		if (adapter == null || !adapter.canShowChannelRealName()) {
			if (adapter == null) {
				noAdapter("showChannelCertification");
			}
			callback.onResult(false, 0);
			return;
		}
		adapter.showChannelRealName(adapter.getChannelUserName(), new GAction<ChannelRealNameResult>() {
			@Override
			public void onResult(ChannelRealNameResult cr) {
				// Only success and age reach the caller.
				callback.onResult(cr.isSuccess, cr.age);
			}
		});
	}

	/**
	 * These lifecycle calls are silently dropped while init has produced no adapter.
	 */
	public static void onResume(Activity activity) {
		if (adapter != null) adapter.onResumeActivity(activity);
	}

	public static void onPause(Activity activity) {
		if (adapter != null) adapter.onPauseActivity(activity);
	}

	public static void onStop(Activity activity) {
		if (adapter != null) adapter.onStopActivity(activity);
	}

	public static void onRestart(Activity activity) {
		if (adapter != null) adapter.onRestartActivity(activity);
	}

	public static void onDestroy(Activity activity) {
		if (adapter != null) adapter.onDestroyActivity(activity);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (adapter != null) adapter.onActivityResult(activity, requestCode, resultCode, data);
	}
}
