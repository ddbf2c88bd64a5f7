/*
 * Checks at self-check time that the app's manifest requests the permissions and declares the
 * payment activities the payment module relies on, logging an error for each mismatch instead of
 * throwing. checkPermission compares a fixed list of permissions against those the package
 * requests. checkSDKConfig looks up four activities in the app's own package by component name and
 * tests each one's theme, config changes, orientation, launch mode, export flag, soft-input mode
 * or intent filters, as that activity needs. Every failure ends in the shared tips message. A
 * missing activity stops only that activity's checks.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

import java.util.Arrays;
import java.util.List;

/**
 * All members are static and keep no state, so the checks can run in any order and more than once.
 */
public class PayModuleSelfCheck extends BaseModuleSelfCheck {

	/**
	 * 权限检测
	 */
	protected static void checkPermission() {

		// Each entry is checked on its own, so two missing permissions give two error lines; a
		// permission not in this array is never reported.
		String[] needPermissions = { "android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE",
				"android.permission.ACCESS_WIFI_STATE"
		};
		PackageManager pkgManager = YSDKSystem.getInstance().getApplicationContext().getPackageManager();
		String pkgName = YSDKSystem.getInstance().getApplicationContext().getPackageName();

		try {
			// GET_PERMISSIONS is what makes requestedPermissions get filled in; the lookup uses
			// the app's own package name.
			PackageInfo apkInfo = pkgManager.getPackageInfo(pkgName,
					PackageManager.GET_PERMISSIONS);
			// contains compares exact strings, so a permission written with different case or
			// spelling counts as missing.
			List<String> permissList = Arrays.asList(apkInfo.requestedPermissions);

			for (int j = 0; j < needPermissions.length; j++) {
				if (!(permissList.contains(needPermissions[j]))) {
					printPayConfigError("Missing Android Permission "
							+ needPermissions[j]);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			printPayConfigError("Parse Android Permission error");
		}
	}

	/**
	 * Each of the four checks catches its own lookup failure, so one undeclared activity does not
	 * stop the others from being checked.
	 */
	protected static void checkSDKConfig() {
		Context context = YSDKSystem.getInstance().getApplicationContext();
		String pkgName = context.getPackageName();

		checkMidasProxyActivity(context, pkgName);
		checkMidasWXPayActivity(context, pkgName);
		checkMidasQQWalletActivity(context, pkgName);
		checkAPWebJSBridgeActivity(context, pkgName);
	}

	/**
	 * 检测 JS Bridge 配置
	 */
	private static void checkAPWebJSBridgeActivity(Context context, String pkgName) {
		String payActivity = "com.tencent.midas.jsbridge.APWebJSBridgeActivity";
		try {
			ActivityInfo actInfo = context.getPackageManager().getActivityInfo(
					new ComponentName(pkgName, payActivity),
					PackageManager.GET_META_DATA);

			// When the inherited theme check returns false, this only adds the shared tips; any
			// more detailed message has to come from the base class.
			if (!checkActivityTheme(actInfo, payActivity)) {
				showPayConfigTips();
			}

			// softInputMode holds the whole windowSoftInputMode value, so this exact comparison
			// also fails when an adjust flag is combined with stateAlwaysHidden, for example 0x13
			// against 0x03.
			if (actInfo.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
				printPayConfigError("AndroidMainfest: the windowSoftInputMode of "
						+ payActivity
						+ " must be :stateAlwaysHidden");
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + payActivity + "has not been declared in AndroidMainfest.xml !");
		}
	}

	/**
	 * 检测支付 QQ钱包 配置
	 */
	private static void checkMidasQQWalletActivity(Context context, String pkgName) {
		String payActivity = "com.tencent.midas.qq.APMidasQQWalletActivity";
		try {
			ActivityInfo actInfo = context.getPackageManager().getActivityInfo(
					new ComponentName(pkgName, payActivity),
					PackageManager.GET_META_DATA);

			// This activity gets four checks plus two intent-filter probes; each failure is
			// reported separately and the later checks still run.
			if (!checkConfigChanges(actInfo, payActivity)) {
				showPayConfigTips();
			}

			if (!checkActivityTheme(actInfo, payActivity)) {
				showPayConfigTips();
			}

			// Only singleTop passes; standard, singleTask and singleInstance all produce the
			// error.
			if (actInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
				printPayConfigError("AndroidMainfest: the launchMode of "
						+ payActivity
						+ " must be singleTop");
			}

			if (!actInfo.exported) {
				printPayConfigError("AndroidMainfest: the exported of "
						+ payActivity
						+ " must be true");
			}

			Intent intent = new Intent();
			// The first probe carries only the fixed scheme URI, with no action or category.
			intent.setData(Uri.parse("qwallet100703379://"));
			if (!queryIntentFilter(intent, payActivity)) {
				printPayConfigError("AndroidMainfest: android:scheme of "
						+ payActivity
						+ "  must be the same as qwallet100703379");
			}

			// The same intent is extended rather than rebuilt, so this second probe needs the
			// scheme, the VIEW action and both categories to match together; a wrong scheme can
			// therefore report both errors.
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.addCategory("android.intent.category.BROWSABLE");
			if (!queryIntentFilter(intent, payActivity)) {
				printPayConfigError("AndroidMainfest: "
						+ payActivity
						+ " Category Error");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + payActivity + "has not been declared in AndroidMainfest.xml !");
		}
	}

	/**
	 * 检测支付 微信钱包 配置
	 */
	private static void checkMidasWXPayActivity(Context context, String pkgName) {
		String payActivity = "com.tencent.midas.wx.APMidasWXPayActivity";
		try {
			ActivityInfo actInfo = context.getPackageManager().getActivityInfo(
					new ComponentName(pkgName, payActivity),
					PackageManager.GET_META_DATA);

			if (!checkActivityTheme(actInfo, payActivity)) {
				showPayConfigTips();
			}

			// Export is required here too, but no launch mode or intent filter is checked for this
			// activity.
			if (!actInfo.exported) {
				printPayConfigError("AndroidMainfest: the exported of "
						+ payActivity
						+ " must be true");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + payActivity + "has not been declared in AndroidMainfest.xml !");
		}
	}

	/**
	 * 检测支付代理配置
	 */
	private static void checkMidasProxyActivity(Context context, String pkgName) {
		String payActivity = "com.tencent.midas.proxyactivity.APMidasPayProxyActivity";
		try {
			ActivityInfo actInfo = context.getPackageManager().getActivityInfo(
					new ComponentName(pkgName, payActivity),
					PackageManager.GET_META_DATA);
			// Config-change and theme failures only add the tips here; orientation is checked
			// without adding them, so whatever it reports is left to the base class.
			if (!checkConfigChanges(actInfo, payActivity)) {
				showPayConfigTips();
			}
			checkScreenOrientation(actInfo, payActivity);

			if (!checkActivityTheme(actInfo, payActivity)) {
				showPayConfigTips();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + payActivity + "has not been declared in AndroidMainfest.xml !");
		}
	}

	/**
	 * Every explicit error also prints the tips, so one failing check yields the error line
	 * followed by the two tip lines.
	 */
	private static void printPayConfigError(String error) {
		printConfigErrorInfo(error);
		showPayConfigTips();
	}

	/**
	 * Called once per failure, so several failures repeat the same two lines under the check tag.
	 */
	private static void showPayConfigTips() {
		Logger.e("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您支付接入相关配置错误,请通过下面的链接检查确认：");
		Logger.e("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5#2.1_Midas.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");

	}
}
