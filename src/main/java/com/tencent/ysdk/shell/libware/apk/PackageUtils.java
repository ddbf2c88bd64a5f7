/*
 * Package lookups for the app itself or a named package: version name and code, label, and install
 * check, each with a fallback value on failure. It also provides a comparator for dotted version
 * strings, and a package-name getter that caches its first result in a static field.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    public static String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    /**
     * Returns "" when the package is missing or any exception occurs. A versionName that is not
     * set is returned unchanged, so the result may be null.
     */
    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                packageInfo = pm.getPackageInfo(packageName, 0);
            }

            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
        }

        return "";
    }

    public static int getAppVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    /**
     * Returns 0 both for a missing package and for any exception.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                packageInfo = pm.getPackageInfo(packageName, 0);
            }

            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only NameNotFoundException is caught and gives "". Other runtime exceptions reach the
     * caller.
     */
    public static String getAppName(Context context) {
        String apkName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            apkName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return apkName;
    }

    /**
     * Compares segment by segment and returns 1, -1 or 0; a null argument gives 0. Missing
     * trailing segments count as "0", so "1.2" equals "1.2.0", and "1.10" is greater than "1.9"
     * because "10" is longer than "9".
     */
    public static int compareVersion(String version1, String version2) {
        int result = 0;
        // 一個传入是null就返回0
        if (version1 == null || version2 == null) {
            return 0;
        }
        String num1[] = version1.split("\\.");
        String num2[] = version2.split("\\.");
        // i and j always move together, and the loop ends once both arrays are used up.
        for (int i = 0, j = 0; i < num1.length || j < num2.length; i++, j++) {
            String n1 = "0";
            String n2 = "0";
            if (i < num1.length) {
                n1 = num1[i];
            }
            if (j < num2.length) {
                n2 = num2[j];
            }
            result = compare(n1, n2);
            if (result != 0)
                return result;
        }
        return 0;
    }

    /**
     * Strips leading zeros, then treats a longer string as the larger number, comparing by
     * character code only when lengths are equal. So "007" equals "7", and non-digit text is
     * ordered by character code.
     */
    private static int compare(String n1, String n2) {
        n1 = removeFrontZero(n1);
        n2 = removeFrontZero(n2);
        if (n1.length() > n2.length())
            return 1;
        if (n1.length() < n2.length())
            return -1;
        for (int i = 0; i < n1.length(); i++) {
            int cn1 = n1.charAt(i);
            int cn2 = n2.charAt(i);
            int dis = cn1 - cn2;
            if (dis > 0) {
                return 1;
            } else if (dis < 0) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * An all-zero string such as "000" becomes "", the same as "0", so those segments compare
     * equal.
     */
    private static String removeFrontZero(String n) {
        int index = 0;
        for (int i = 0; i < n.length() && n.charAt(i) == '0'; i++, index++)
            ;
        n = n.substring(index);
        return n;
    }

    /**
     * 检查应用程序是否安装
     *
     * @param context
     * @param packageName
     * @return true已经安装，false未安装
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        // Any exception, including NameNotFoundException, gives false.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            if (info != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Cache for getPackageName: once set, it keeps the first context's package name for the rest
     * of the process, and later contexts are ignored.
     */
    private static String mPackageName = "";

    /**
     * 获取游戏的包名
     */
    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(mPackageName)) {
            return mPackageName;
        }

        mPackageName = context.getPackageName();
        return mPackageName;
    }


}
