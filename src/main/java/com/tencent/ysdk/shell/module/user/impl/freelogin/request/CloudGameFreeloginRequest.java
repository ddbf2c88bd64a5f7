/*
 * Posts the cloud-game free-login command. The constructor builds a UTF-8 JSON body of the QQ app
 * id, the device qimei and the host's login info, getUrl gives the command's address, and either
 * server outcome is turned into a CloudGameFreeloginResponse and passed to the same handler
 * method. That handler must therefore read the response's ret to tell success from failure.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the login info the cloud-game host handed over (cloudUserID, cloudToken, loginPlatform...)
 * to the server, which answers the account it stands for.
 */
public class CloudGameFreeloginRequest extends HttpRequest {

	private static final String TAG = "YSDK_LOGIN";
	private static final String CMD_FREE_LOGIN = "FreeLogin";

	private HttpResponseHandler<CloudGameFreeloginResponse> mHandler;

	public CloudGameFreeloginRequest(String loginInfo, HttpResponseHandler<CloudGameFreeloginResponse> handler) {
		super(CMD_FREE_LOGIN);
		mHandler = handler;

		JSONObject json = new JSONObject();
		try {
			json.put("appid", YSDKSystem.getInstance().getQQAppId());
			json.put("qimei", DeviceUtils.getQImei());
			// Empty login info gives an empty object. Text that is not a JSON object throws here;
			// the exception is only logged and the body goes out with appid and qimei but no
			// loginInfo.
			json.put("loginInfo", YSDKTextUtils.ckIsEmpty(loginInfo) ? new JSONObject() : new JSONObject(loginInfo));
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
		// Stored in the inherited data field, and set even when building the JSON failed.
		data = YSDKTextUtils.getBytesUTF8(json.toString());
	}

	@Override
	protected String getUrl() {
		return CloudGameRequestHelper.genReqUrl(CMD_FREE_LOGIN);
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
		CloudGameFreeloginResponse r = new CloudGameFreeloginResponse();
		r.parseSuccessResponse(statusCode, response);
		// A null handler is allowed; the response is then parsed and dropped.
		if (mHandler != null) {
			mHandler.onResponse(r);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse) {
		CloudGameFreeloginResponse r = new CloudGameFreeloginResponse();
		r.parseFailureResponse(statusCode, errorResponse);
		// Failure responses are built by parseFailureResponse from the status code and raw error
		// text, not from JSON.
		if (mHandler != null) {
			mHandler.onResponse(r);
		}
	}
}
