/*
 * Records local order mappings and requests payment orders from a server. addOrderInfo keeps a
 * JSON map from game order id to the second id in orderinfo.txt under the app's files directory,
 * only for game id "307". requestOrder builds the order body, posts it on a pool thread, and hands
 * the order id and the parsed response to the callback.
 */
package com.obtalor.PaymentSdkV2;

import android.content.Context;

import com.obtalor.PaymentSdkV2.model.PayParam;
import com.obtalor.sdk.applog.PayLogManager;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.utils.FileUtil;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.inf.GAction2;
import com.support.utils.HttpClientSupport;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class OrderUtils {
	private static String orderPath = "orderinfo.txt";
	/**
	 * Reads the existing map, adds or replaces the entry for gameOrderId, and writes the whole map
	 * back; any failure is printed and the file is left as it was.
	 */
	public static void addOrderInfo(Context context, String gameOrderId, String joymOrderId) {
		if (!"307".equals(PaymentJoy.getgameid())) {
			return;
		}
		String path = context.getFilesDir().getAbsolutePath();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			JSONObject oldJson = FileUtil.readJSONObject(new File(file, orderPath));
			// A missing or unreadable file starts an empty map.
			if (oldJson == null) {
				oldJson = new JSONObject();
			}
			oldJson.put(gameOrderId, joymOrderId);
			GLog.i("addOrderInfo=" + oldJson.toString());

			FileUtil.writeJSONObject(new File(file.getAbsolutePath(), orderPath).getAbsolutePath(), oldJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void requestOrder(final String content, final PayParam param, final JSONObject channelParams, final GAction2<String, JSONObject> call) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject payJson = new JSONObject();
				String orderid = null;
				JSONObject json = null;
				try {
					// Product index and price are sent as strings.
					payJson.put("product_id", "" + param.chargeIndex);
					payJson.put("amount", "" + param.price);
					payJson.put("product_detail", param.chargeName);
					if ("307".equals("" + GameBaseConfig.getInstance().getAppId())) {
						payJson.put("server_pay_flag", "1");
					}
					// Channel keys are copied last, so a key such as "amount" replaces the value
					// set above.
					if (channelParams != null) {
						Iterator<String> it = channelParams.keys();
						while (it.hasNext()) {
							String key = it.next();
							String v = channelParams.getString(key);
							payJson.put(key, v);
						}
					}
					// 服务器是https
					String url = content;
					if (!content.contains("https")) {
						url = content.replace("http", "https");
					}
					GLog.i("url=" + url);
					GLog.i("payJson=" + payJson);
					PayLogManager.startOrider();
					String orderinfo = HttpClientSupport.post2(url, payJson);
					GLog.i("orderinfo=" + orderinfo);
					json = new JSONObject(orderinfo);
					// Only status 1 yields an order id; any other status leaves it null while json
					// still holds the response.
					if (json.getInt("status") == 1) {
						orderid = json.getJSONObject("data").getString("orderId");
						PayLogManager.setOriderId(orderid);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Runs after any failure too, on the pool thread, with a null orderid and a null
				// json when the request or the parse failed.
				call.onResult(orderid, json);
			}
		});
	}
}
