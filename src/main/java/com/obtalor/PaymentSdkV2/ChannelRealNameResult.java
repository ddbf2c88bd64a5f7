/*
 * The channel's answer to a real-name query: success, age, user and login data.
 */
package com.obtalor.PaymentSdkV2;

/**
 * 渠道实名结果
 */
public class ChannelRealNameResult {
	public boolean isSuccess;
	public int age;
	public String username;
	public String loginData;
}
