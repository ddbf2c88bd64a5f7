package com.obtalor.PaymentSdkV2.model;

import org.json.JSONObject;

/**
 * 订单: the order id and the order server's whole answer.
 */
public class OrderItem {
	/**
	 * Never null once pay gets the item, since startPay stops on a null id.
	 */
	public String orderId;
	public JSONObject orderJson;
}
