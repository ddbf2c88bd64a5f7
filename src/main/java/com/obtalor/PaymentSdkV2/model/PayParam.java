/*
 * One charge point: its index in the channel's payment config, its name and its price.
 */
package com.obtalor.PaymentSdkV2.model;

/**
 * 计费点
 */
public class PayParam {
	public int chargeIndex;
	public String chargeName;
	public float price;
}
