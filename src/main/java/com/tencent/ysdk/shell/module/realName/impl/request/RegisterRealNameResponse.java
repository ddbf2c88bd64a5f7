/*
 * Turns the server's real-name registration reply into a caller-facing error code. After
 * parseBaseJson, a ret of 1 rewrites flag through a fixed table, and any other ret sets flag to 0.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 实名信息校验结果 Response
 */
public class RegisterRealNameResponse extends HttpResponse {

	/**
	 * 已经绑定过实名 1
	 */
	public static final int REG_ALREADY = 1;


	/**
	 * 身份证已绑定游戏帐号 2
	 */
	public static final int CERT_BIND_COUNT_LIMIT = 2;
	
	/**
	 * 身份证号码一致性校验不通过 3
	 */
	public static final int INVALID_ID_CARD = 3;

	/**
	 * 生日校验失败 4
	 */
	public static final int INVALID_BIRTH = 4;

	/**
	 * 中文姓名校验不一致 5
	 */
	public static final int INVALID_CN_NAME = 5;

	/**
	 * 输入参数校验不通过 6
	 */
	public static final int INVALID_PARA = 6;
	
	@Override
	public void parseJson(SafeJSONObject json) {
		super.parseBaseJson(json);
		// 将服务端返回的 flag 映射为对外的错误码
		if (1 == ret) {
			// The raw reply is logged only on the error path.
			Logger.w("YSDK_RealName", json.toString());
			int outFlag;
			// Server codes 1–4 and 7 all map to 100105, 5 maps to 1 and 6 maps to 2. Codes 100–103
			// map to 6, 3, 4 and 5. For example, server flag 101 becomes 3.
			switch (flag) {
				case REG_ALREADY:
				case CERT_BIND_COUNT_LIMIT:
				case INVALID_ID_CARD:
				case INVALID_BIRTH:
				case 7:
					outFlag = 100105;
					break;
				case INVALID_CN_NAME:
					outFlag = 1;
					break;
				case INVALID_PARA:
					outFlag = 2;
					break;
				case 32:
					outFlag = 103001;
					break;
				// Codes 100 to 103 are mapped onto the local INVALID_* constants, so callers see
				// the same code space.
				case 100:
					// 参数无效
					outFlag = INVALID_PARA;
					break;
				case 101:
					// 身份证错误
					outFlag = INVALID_ID_CARD;
					break;
				case 102:
					// 生日非法
					outFlag = INVALID_BIRTH;
					break;
				case 103:
					// 姓名错误
					outFlag = INVALID_CN_NAME;
					break;
				case 104:
					outFlag = 103001;
					break;
				// Any code not in the table, such as 50, maps to 100105.
				default:
					outFlag = 100105;
					break;
			}
			this.flag = outFlag;
			// The mapped code is appended to the message, so "err" with flag 3 becomes "err3".
			msg = msg.toString() + this.flag;
		} else {
			this.flag = 0;
		}
	}
}
