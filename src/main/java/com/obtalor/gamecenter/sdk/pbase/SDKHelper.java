/*
 * Static helpers the game layer calls: locating the game's preference files, dumping its default
 * preferences as JSON, clipboard access, opening a store app, restarting the process, showing
 * dialogs or activity pages, and a local banned-word check. Nickname updates run on a background
 * thread. There, updateUser checks the name against the bundled word list and calls UserAPI only
 * if it passes. synLocalNickname then copies the name locally on a positive status, and the reply
 * goes back to Unity under the caller's callback name.
 */
package com.obtalor.gamecenter.sdk.pbase;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.inner.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.net.Encrypt;
import com.obtalor.gamecenter.sdk.offline.net.FJFile;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ShowInfoDialog;
import com.obtalor.gamecenter.sdk.offline.utils.EncryptUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;
import com.obtalor.gamecenter.sdk.offline.utils.UrlUtils;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.utils.GameUtil;
import com.obtalor.sdk.user.UserAPI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKHelper {
	public static String getGameArchivePath()
	{
		// Both path helpers build a fixed app-private path from the package name and return it
		// only if the file exists, so "" means it is absent.
		String ret = "/data/data/"+GameUtil.getPackageName()+"/shared_prefs/"+GameUtil.getPackageName()+".v2.playerprefs.xml";
		File f = new File(ret);
		if(f.exists() == false) return "";
		return ret;
	}

	public static String getGameUIDPath()
	{
		String ret = "/data/data/"+GameUtil.getPackageName()+"/shared_prefs/"+GameUtil.getPackageName()+".xml";
		File f = new File(ret);
		if(f.exists() == false) return "";
		return ret;
	}
	
	public static String GetUserData(Context context)
	{
		JSONObject json = new JSONObject();
		try
		{
			// Reads the preference file named after the package in private mode; each value is
			// stored as its toString text, so numbers and booleans come back as strings.
			SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), 0);
			Map<String, ?> maps = sp.getAll();
			// A missing or empty map returns "", while other failures still return at least "{}".
			if(maps == null || maps.size() == 0) return "";
			
			for(String s : maps.keySet()){
				try
				{
					Object o = maps.get(s);
					if(o == null) continue;
					String value = o.toString();
					json.put(s, value);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getClipboardStr()
	{
		ClipboardManager clipboard = (ClipboardManager) SdkAPI.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard == null) return "";
		// Each check below returns "" instead of throwing: no clip, no description, a clip that is
		// not plain text, or a first item with no text.
		if(clipboard.hasPrimaryClip() == false) return "";
		
		ClipDescription cd = clipboard.getPrimaryClipDescription();
		if(cd == null) return "";
		if(cd.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == false) return "";
		
		ClipData cdText = clipboard.getPrimaryClip();
		if(cdText == null) return "";
		
		ClipData.Item item = cdText.getItemAt(0);
		if(item.getText() == null) return "";
		
		return item.getText().toString();
	}

	/**
	 * Always returns "", whether or not the copy succeeded; failures are only printed.
	 */
	public static String setClipboardStr(String content)
	{
		try
		{
			ClipboardManager myClipboard = (ClipboardManager) SdkAPI.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			if(myClipboard == null) return "";
			ClipData myClip = ClipData.newPlainText("text", content);
			myClipboard.setPrimaryClip(myClip);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return "";
	}	
	
	public static void goToMarket(String marketPackagename)
	{
		try
		{
			// An empty name returns at once; the app is opened only when installed, otherwise the
			// case is only logged.
			if(TextUtils.isEmpty(marketPackagename))return;
			if(SysCaller.isInstall(SdkAPI.getContext(), marketPackagename))
				SysCaller.openApp(marketPackagename, SdkAPI.getContext());
			else
				GLog.i("goToMarket  "+"parm is null");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public static void doRestart(int timeDelay)
	{
		GLog.i("doRestart  "+"timeDelay="+timeDelay);
		GLog.i("doRestart start=");
		Activity activity = SDKConfig.getActivity();
		
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(GameUtil.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);

		// The launch intent is started before the process is killed, so the system brings the app
		// back in a fresh process; timeDelay is only logged.
		android.os.Process.killProcess(android.os.Process.myPid());
		
		GLog.i("doRestart end=");
	}
	
	public static void showDialog(String text)
	{
		ShowInfoDialog dialog = new ShowInfoDialog(SdkAPI.getContext(), text);
		dialog.show();
	}
	
	public static void showWebPage(String id)
	{
		String url = UrlUtils.getInstance().getUrlConfig("http://web.service.example/activity/");
		// Serializes the shared activity data into Global.activityList first, so the encrypted
		// "data" parameter reflects the current state.
		Global.activityList = Global.activityData.toJson(Global.activityData);
		HashMap<String , String> param = new HashMap<String, String>();
		param.put("data" , EncryptUtil.encrypt(String.valueOf(Global.activityList)));
		param.put("id" , id);
		
		SingleAPI.showWebViewByDialog(url, param);
	}
	
	public static void activityPage(String list ,String id)
	{
		String url = UrlUtils.getInstance().getUrlConfig("http://web.service.example/activity/");
		HashMap<String , String> param = new HashMap<String, String>();
		param.put("data" , EncryptUtil.encrypt(String.valueOf(list)));
		param.put("id" , id);
		// App ids 307 and 50011 send only the URL to Unity as "JumpActivity"; other apps open it
		// in a dialog web view with the encrypted list and id.
		if(307 == SdkAPI.getAppId() || 50011 == SdkAPI.getAppId())
		{
			SingleAPI.sendMessageToUnity("JumpActivity", url);
		}
		else
		{
			SingleAPI.showWebViewByDialog(url, param);
		}
	}

	public static String checkInvalidContentT(String content)
	{
		String invalidKeys = "";
		try{
			
			// Reads the bundled word list, drops its first five characters and decodes the rest
			// with Encrypt.Encryption; any failure leaves the list empty.
			invalidKeys = FJFile.read(SdkAPI.getContext().getAssets().open("invalid_keys.txt"));
			invalidKeys = Encrypt.Encryption(invalidKeys.substring(5), -0x10001);

		}
		catch(Exception e){
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(invalidKeys)){
			Log.i("Payment", "invalidKeys 为空");
		}
		// The content is converted to pinyin and matched as a substring of the whole list, so a
		// short input can match inside a longer entry.
		String s = Tools.getHanziPinYin(content);
		if(invalidKeys.contains(s))
		{
			Log.i("Payment", "进入敏感词");
			JSONObject json = new JSONObject();
			try {
				json.put("status", 0);
				json.put("type", "本地检测结果");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		else
		{
			Log.i("Payment", "未进入敏感词");
			JSONObject json = new JSONObject();
			try {
				json.put("status", 1);
				json.put("type", "非敏感词");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json.toString();
		}
	}
	
	public static void updateUserT( final String nickName , final String phoneNumber , final String callback ) 
	{
		// Runs the check and the server call off the calling thread, then sends the result string
		// to Unity as the message.
		new Thread()
		{
			public void run() 
			{
				String result = updateUser(nickName , phoneNumber);
				synLocalNickname(result, nickName);
				SingleAPI.sendMessageToUnity(callback, result);
			 }
		}.start();
		
	}
	private static String updateUser( String nickname , String phoneNumber ) 
	{
		String invalidKeys = "";
		try{			
			invalidKeys = FJFile.read(SdkAPI.getContext().getAssets().open("invalid_keys.txt"));
			invalidKeys = Encrypt.Encryption(invalidKeys.substring(5), -0x10001);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Same word-list check as checkInvalidContentT; a hit returns the local status-0 reply
		// without contacting the server.
		String s = Tools.getHanziPinYin(nickname);
		if(invalidKeys.contains(s))
		{
			Log.i("Payment", "进入敏感词");
			JSONObject json = new JSONObject();
			try {
				json.put("status", 0);
				json.put("type", "本地检测结果");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		else
		{
			Log.i("Payment", "未进入敏感词");
			return UserAPI.updateUserInfo(nickname, phoneNumber);
		}
	}
	
	private static void synLocalNickname( String serverData , String newNickname ) 
	{
		try{
			JSONObject json = new JSONObject(serverData);
			// The local nickname changes only on a positive status, so the local status-0
			// rejection, a non-JSON reply or a missing status all leave it as it was.
			if(!json.has("status")) return;
			int status = json.getInt("status");
			if(status <= 0) return;	
			UserAPI.syncLocalNickName(newNickname);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
}
