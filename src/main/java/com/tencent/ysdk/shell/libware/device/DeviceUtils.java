/*
 * Static helpers that read device identity, display and storage facts. Most of them return an
 * empty string instead of null or an exception when a value is missing. getAndroidIdInSdCard is
 * the one method with a side effect: on first use it writes the phone's android id to a file under
 * external storage, and every later call returns that stored copy. getDeviceinfoForCgiReport joins
 * several of the other getters into one query string.
 */
package com.tencent.ysdk.shell.libware.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    /** 1: Android */
    private static final int OS_ANDROID = 1;
    /** 存在 SD 卡上的 androidId, 卸载重装后仍可读回 */
    private static final String SD_ANDROID_ID_FILE = "tencent/ysdk/.androidid";

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String getQImei() {
        // The QIMEI comes from the beacon UserAction library and is passed through unchanged.
        return UserAction.getQIMEI();
    }

    /**
     * 36 位的 QIMEI, 由 QIMEI 生成的 UUID 串
     */
    public static String getQImei36() {
        String qImei = getQImei();
        if (qImei == null || qImei.length() == 0) {
            return "";
        }
        // nameUUIDFromBytes builds a name-based (MD5, type 3) UUID. The same QIMEI therefore
        // always yields the same 36-character hyphenated string.
        return UUID.nameUUIDFromBytes(qImei.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony lookup is caught below, so callers get "" on
            // failure.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Logger.w(TAG, "getImei failed: " + e);
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            Logger.w(TAG, "getImsi failed: " + e);
            return "";
        }
    }

    public static String getAndroidIdInPhone(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 读 SD 卡上保存的 androidId, 没有时把本机的 androidId 写上去
     */
    public static String getAndroidIdInSdCard(Context context) {
        // The relative path is resolved under the primary external storage directory.
        File file = new File(Environment.getExternalStorageDirectory(), SD_ANDROID_ID_FILE);
        try {
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    // The buffer is sized from file.length(), so the whole file is expected in one
                    // read.
                    byte[] data = new byte[(int) file.length()];
                    int len = in.read(data);
                    // Math.max turns a -1 end-of-stream result into a zero length, so the result
                    // is "" and not an exception.
                    return new String(data, 0, Math.max(len, 0), StandardCharsets.UTF_8);
                }
            }
            // The first call stores the phone's current id. After that the file's contents win,
            // even if the phone's id later differs.
            String androidId = getAndroidIdInPhone(context);
            // The result of mkdirs is ignored. If the directory cannot be made, the write below
            // throws and the catch returns "".
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(androidId.getBytes(StandardCharsets.UTF_8));
            }
            return androidId;
        } catch (Exception e) {
            Logger.w(TAG, "getAndroidIdInSdCard failed: " + e);
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // An empty string stands for both a missing WifiManager and a missing connection or
        // address.
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * 分辨率, 如 "1080*1920"
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOS() {
        // The platform code is always 1.
        return OS_ANDROID;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * CGI 上报的设备信息, key=value 以 & 连接
     */
    public static String getDeviceinfoForCgiReport(Context context) {
        // Produces, for example, "os=android&osVersion=13&model=X&resolution=1080*1920&apn=wifi".
        // The values are joined as they are, without URL encoding.
        return "os=android"
                + "&osVersion=" + getSystemVersion()
                + "&model=" + getModel()
                + "&resolution=" + getResolution(context)
                + "&apn=" + APNUtil.getApnName(context);
    }

    public static long getAvailableInternalMemorySize() {
        // Measures the internal data partition in bytes. The external variants below measure the
        // primary external storage directory instead.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static boolean isSdCardEmulated() {
        return Environment.isExternalStorageEmulated();
    }
}
