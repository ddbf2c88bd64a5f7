/*
 * Shows a full-screen web page in a dialog and sends messages to Unity. showWebViewByDialog builds
 * the URL and every view on the activity's UI thread, and resource ids are looked up by name at
 * run time, so the layouts and ids must exist in the app's package.
 */
package com.obtalor.gamecenter.sdk.offline.inner;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class SingleAPI {

	public static void showWebViewByDialog(String url, HashMap<String, String> param) {
		// The short form makes the dialog cancelable and passes no extra Bundles.
		showWebViewByDialog(url, param, true);
	}

	/**
	 * 网页对话框: the page at url with param (and each extra Bundle's values) as query parameters;
	 * with Constants.isNeedFrame the page sits in a frame with back-to-game and refresh buttons.
	 */
	public static void showWebViewByDialog(final String url, final HashMap<String, String> param,
			final boolean cancelable, final Bundle... extras) {
		// SdkAPI.getActivity must already return the game's activity, because the work is posted
		// to its UI thread.
		final Activity activity = SdkAPI.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri.Builder builder = Uri.parse(url).buildUpon();
				// buildUpon keeps the URL's own query and appends after it, and the map's entries
				// come in HashMap order, which is not fixed. For example, page?p=1 with k set to
				// "v w" becomes page?p=1&k=v%20w.
				if (param != null) {
					for (Map.Entry<String, String> e : param.entrySet()) {
						builder.appendQueryParameter(e.getKey(), e.getValue());
					}
				}
				for (Bundle extra : extras) {
					for (String key : extra.keySet()) {
						// Each Bundle value is turned into text with String.valueOf, so a null
						// value is sent as "null".
						builder.appendQueryParameter(key, String.valueOf(extra.get(key)));
					}
				}
				final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				// cancelable decides whether the back key closes the dialog.
				dialog.setCancelable(cancelable);
				final WebView webView = new WebView(activity);
				webView.getSettings().setJavaScriptEnabled(true);
				// A plain WebViewClient keeps the links the page follows inside this WebView
				// instead of handing them to a browser.
				webView.setWebViewClient(new WebViewClient());
				// In the framed form the WebView fills the gsdk_webview_context container; the
				// back button only dismisses, and refresh reloads the current page.
				if (Constants.isNeedFrame) {
					View frame = LayoutInflater.from(activity).inflate(getId(activity, "gsdk_webview_dialog", "layout"), null);
					((ViewGroup) frame.findViewById(getId(activity, "gsdk_webview_context", "id"))).addView(webView,
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					frame.findViewById(getId(activity, "gsdk_webview_id_backgame", "id")).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					frame.findViewById(getId(activity, "gsdk_webview_id_refresh", "id")).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							webView.reload();
						}
					});
					dialog.setContentView(frame);
				} else {
					dialog.setContentView(webView);
				}
				String page = builder.build().toString();
				Log.i("SingleAPI", "showWebViewByDialog " + page);
				// Loading starts before the dialog is shown; both happen in this same UI-thread
				// run.
				webView.loadUrl(page);
				dialog.show();
			}
		});
	}

	public static void sendMessageToUnity(String method, String msg) {
		Log.i("SingleAPI", "sendMessageToUnity " + method + " " + msg);
		// The message goes to the Unity object named by Constants.UNITY_OBJECT, and method must be
		// a method the game has on that object.
		UnityPlayer.UnitySendMessage(Constants.UNITY_OBJECT, method, msg);
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the package.
	 */
	private static int getId(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
