package com.obtalor.PaymentSdkV2.Logic;

import org.json.JSONObject;

/**
 * Channel results: code 100 is success, 101 failure.
 */
public interface PaymentCallback {
	/**
	 * extra may be null, as on failures raised before the channel is reached.
	 */
	void onCallback(int code, String msg, JSONObject extra);
}
