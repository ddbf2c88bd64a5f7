/*
 * Checks whether a package is installed, and starts that package's launcher activity.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SysCaller {
	public static boolean isInstall(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra details, and NameNotFoundException means the package is
			// not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// NEW_TASK is needed because context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
