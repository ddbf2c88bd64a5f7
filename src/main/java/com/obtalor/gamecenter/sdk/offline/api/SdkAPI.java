/*
 * Bridges Unity calls to the cloud archive service: an upload reads a local file, Base64-encodes
 * it and posts it with its path and slot, and a download fetches a slot and writes its bytes back
 * to the path stored with it. Both work on a pool thread and end with one
 * SingleAPI.sendMessageToUnity call, so the game's callback gets one string: either the server's
 * body or a local status, msg and id object built by result. The activity comes from SDKConfig, so
 * it must be set before getContext is used, as HttpClientUtil does for its device id.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.obtalor.gamecenter.sdk.offline.inner.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.p50011.acc.Urls;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.utils.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * 单机接口 for Unity; the ...T methods run on the thread pool and answer the callback method named by
 * the game.
 */
public class SdkAPI {

	public static Activity getActivity() {
		return SDKConfig.getActivity();
	}

	public static Context getContext() {
		return getActivity();
	}

	public static int getAppId() {
		return GameBaseConfig.getInstance().getAppId();
	}

	/** 上传存档: the file at path goes to the cloud archive as slot type (setAr). */
	public static void uploadGameArchiveFileT(final String path, final int type, final String callback) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String res;
				try {
					if (TextUtils.isEmpty(path)) {
						// A null or empty path answers status 0 without any request, and the slot
						// type goes back as the id.
						res = result(0, "存档文件不存在", type);
					} else {
						JSONObject param = new JSONObject();
						param.put("type", type);
						param.put("name", path);
						// The whole file is read into memory, and the path itself is sent as name
						// so that a download can restore the file to the same place.
						param.put("data", Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
						// postValid adds the identity fields to param, and on success the server's
						// body is passed on to Unity unchanged.
						res = HttpClientUtil.postValid(Urls.SET_ARCHIEVE, param);
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
					// Any failure, including a path with no file behind it (readAllBytes throws),
					// reports status 0.
					res = result(0, "上传失败", type);
				}
				SingleAPI.sendMessageToUnity(callback, res);
			}
		});
	}

	/** 下载云存档: the archive in slot id (getAr) is written back to the file it was uploaded from. */
	public static void downloadGameArchiveFileT(final String id, final String callback) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String res;
				try {
					JSONObject param = new JSONObject();
					param.put("id", id);
					JSONObject answer = new JSONObject(HttpClientUtil.postValid(Urls.GET_ARCHIEVE, param));
					JSONObject data = answer.optJSONObject("data");
					// Success needs both status 1 and a data object; otherwise the server's msg is
					// passed on, or the default when it has none.
					if (answer.optInt("status", 0) == 1 && data != null) {
						File file = new File(data.getString("name"));
						// Creates any missing directories on the stored path before the file is
						// written.
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						// The finally block closes the stream even when the write fails; the
						// exception still reaches the outer catch and gives status 0.
						try {
							out.write(Base64.decode(data.getString("data"), Base64.NO_WRAP));
						} finally {
							out.close();
						}
						// On success msg carries the absolute path of the written file, and id
						// echoes the requested slot.
						res = result(1, file.getAbsolutePath(), id);
					} else {
						res = result(0, answer.optString("msg", "下载失败"), id);
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
					res = result(0, "下载失败", id);
				}
				SingleAPI.sendMessageToUnity(callback, res);
			}
		});
	}

	/**
	 * id is an Object so both the int slot type and the String slot id fit, and put's checked
	 * JSONException is caught here.
	 */
	private static String result(int status, String msg, Object id) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			json.put("msg", msg);
			json.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
