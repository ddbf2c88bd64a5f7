/*
 * Checks at runtime that the app's manifest declares the WX callback activity the way the login
 * flow needs it, and logs each problem through printWXConfigError. checkSDKConfig prefers the
 * app's own <package>.wxapi.WXEntryActivity and falls back to the bundled YSDKWXEntryActivity. It
 * then reads that activity's ActivityInfo and tests its flags, launch mode, task affinity and
 * intent filters. Each check reports and continues, so one run can log several errors.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

public class WXUserModuleSelfCheck extends BaseModuleSelfCheck {

	protected static void checkSDKConfig() {
		
		Context context = YSDKSystem.getInstance().getApplicationContext();

		String packageName = context.getPackageName();

		String wxeClassName = packageName + ".wxapi.WXEntryActivity";


		try {
			// Only probes whether the app ships its own entry activity; a miss switches to the
			// bundled class name instead of failing.
			Class.forName(wxeClassName);
		} catch (ClassNotFoundException e) {
			//使用自定义的WXEntryActivity
			wxeClassName = "com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity";
		}

		try {
			// Loaded again so that a missing fallback class reaches the ClassNotFoundException
			// handler below.
			Class.forName(wxeClassName);
			ActivityInfo wxeInfo = context.getPackageManager().getActivityInfo(
					new ComponentName(packageName, wxeClassName),
					PackageManager.GET_META_DATA);

			if ((wxeInfo.flags & ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) != ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) {
				printWXConfigError("AndroidMainfest: the excludeFromRecents of WXEntryActivity must be true");
			}
			if (!wxeInfo.exported) {
				printWXConfigError("AndroidMainfest: the exported of WXEntryActivity must be true");
			}
			if (wxeInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
				printWXConfigError("AndroidMainfest: the launchMode of WXEntryActivity must be singleTop");
			}

			// For package com.example.game the expected affinity is com.example.game.diff.
			String rightStr = packageName + ".diff";
			String taskAffinity = wxeInfo.taskAffinity;
			if (!taskAffinity.equals(rightStr)) {
				printWXConfigError("AndroidMainfest: the taskAffinity of WXEntryActivity must be named as: "
						+ rightStr);
			}

			Intent intent = new Intent();
			// The filter is queried twice, first with only the scheme built from the configured WX
			// app id and then with the VIEW action and DEFAULT category added, and each failure is
			// reported with its own message.
			Uri data = Uri.parse(YSDKSystem.getInstance().getWXAppId() + "://");

			intent.setData(data);
			boolean dataPass = queryIntentFilter(intent, wxeClassName);
			if (!dataPass) {
				printWXConfigError("wx appid in ysdkconf.ini must be the same as configed in WXEntryActivity, data android:scheme");
			}

			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			boolean pass = queryIntentFilter(intent, wxeClassName);
			if (!(pass)) {
				printWXConfigError("AndroidMainfest: WXEntryActivity Category Error");
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			printWXConfigError("AndroidMainfest: Lack of activity: "
					+ wxeClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			printWXConfigError(" WXEntryActivity.java must be put into package " + context.getPackageName() + ".wxapi" );
		}

	}

	/**
	 * Logs the given message through the shared base reporter, then adds two error lines pointing
	 * to the setup guide.
	 */
	private static void printWXConfigError(String msg) {

		printConfigErrorInfo(msg);
		Logger.e( "YSDK_CHECK",
				"* 注意：YSDK配置检测模块检测到您微信接入相关配置错误,请通过下面的链接检查确认：");
		Logger.e("YSDK_CHECK",
				"* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.2_.E5.BE.AE.E4.BF.A1.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
	}
}
