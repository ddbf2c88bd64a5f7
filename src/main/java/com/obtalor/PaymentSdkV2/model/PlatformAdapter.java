/*
 * Base class for each channel's payment adapter, which also serves as that channel's login. create
 * stores the activity and then calls the channel's onCreate. startPay asks the order server for an
 * order using the channel's URL and parameters. On the UI thread it then calls the channel's pay
 * with that order, and a success records the order id under the charge index before the result
 * goes on. The lifecycle hooks do nothing by default; the capability flags and real-name calls are
 * left to each channel.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.content.Intent;

import com.obtalor.PaymentSdkV2.ChannelRealNameResult;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.OrderUtils;
import com.obtalor.PaymentSdkV2.inf.IChannelLogin;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;

import org.json.JSONObject;

/**
 * 渠道适配器: one subclass per channel (Platform + channel name), created by PaymentJoy.
 */
public abstract class PlatformAdapter implements IChannelLogin {

	private Activity mActivity;

	/**
	 * final, so every channel has mActivity set before its own onCreate runs.
	 */
	public final void create(Activity activity, PaymentCallback callback) {
		mActivity = activity;
		onCreate(callback);
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * 下单后调起渠道支付: the order comes from getOrderUrl/getOrderParams; without an order id
	 * the charge fails with the order server's answer. A paid order is recorded against its charge
	 * index (OrderUtils.addOrderInfo).
	 */
	public void startPay(final PayParam param, final PaymentCallback callback) {
		OrderUtils.requestOrder(getOrderUrl(param), param, getOrderParams(param), new GAction2<String, JSONObject>() {
			@Override
			public void onResult(String orderId, JSONObject json) {
				// A null order id means no order was made: the server's JSON goes out as the extra
				// with code 101, and pay is never called.
				if (orderId == null) {
					GLog.e("下单失败 " + json);
					callback.onCallback(101, "下单失败", json);
					return;
				}
				final OrderItem item = new OrderItem();
				item.orderId = orderId;
				item.orderJson = json;
				final PaymentCallback paid = new PaymentCallback() {
					@Override
					public void onCallback(int code, String msg, JSONObject extra) {
						if (code == 100) {
							// The charge index is passed as a string, so index 3 becomes "3",
							// together with the paid order id.
							OrderUtils.addOrderInfo(getActivity(), "" + param.chargeIndex, item.orderId);
						}
						callback.onCallback(code, msg, extra);
					}
				};
				// The order answer is handled on whatever thread requestOrder calls back on; pay
				// itself is always moved to the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pay(param, item, paid);
					}
				});
			}
		});
	}

	/**
	 * Receives the callback passed to create; PaymentJoy only logs what it reports.
	 */
	protected abstract void onCreate(PaymentCallback callback);

	public abstract JSONObject getOrderParams(PayParam payParam);

	public abstract String getOrderUrl(PayParam payParam);

	/**
	 * The channel must report through the callback it is given here, since that wrapper records
	 * paid orders before passing the result on.
	 */
	protected abstract void pay(PayParam param, OrderItem orderItem, PaymentCallback callback);

	public void onRestartActivity(Activity act) {
	}

	public void onResumeActivity(Activity act) {
	}

	public void onPauseActivity(Activity act) {
	}

	public void onStopActivity(Activity act) {
	}

	public void onDestroyActivity(Activity act) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public abstract boolean hasChannelLogin();

	public abstract String getChannelUserName();

	public abstract boolean hasChannelCertification();

	public abstract boolean hasChannelPreventAddition();

	public abstract boolean canShowChannelRealName();

	public abstract void showChannelRealName(String username, GAction<ChannelRealNameResult> callback);

	public abstract void getRealNameResult(String username, GAction<ChannelRealNameResult> callback);
}
