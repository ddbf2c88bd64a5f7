/*
 * Reports the network state in two ways. The cached path stores a NetInfo in the static sNetInfo:
 * getNetInfo ignores its context and returns that cache, which stays at APN.UN_DETECT with empty
 * fields until refreshNetwork runs once. The live path, getGroupNetType and getApnName, asks
 * ConnectivityManager on every call and never touches the cache. All three methods classify the
 * network the same way. No active or no connected network counts as none, then wifi is tested, and
 * any other connected type is treated as mobile.
 */
package com.tencent.ysdk.shell.libware.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络信息, 检测结果缓存在 sNetInfo 中, refreshNetwork 重新检测
 */
public class APNUtil {

    private static NetInfo sNetInfo = new NetInfo();

    public static NetInfo getNetInfo(Context context) {
        return sNetInfo;
    }

    /**
     * Fills a new NetInfo completely and assigns it to sNetInfo only at the end, so fields from an
     * earlier detection never mix with the new one.
     */
    public static void refreshNetwork(Context context) {
        NetInfo info = new NetInfo();
        NetworkInfo active = getActiveNetworkInfo(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The operator is read before the connection check, so it is filled even when the
            // result is NO_NETWORK.
            info.networkOperator = tm.getNetworkOperator();
        }
        if (active == null || !active.isConnected()) {
            info.apn = APN.NO_NETWORK;
        } else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            info.apn = APN.WIFI;
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
            // Without a BSSID the field keeps its empty default.
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                info.bssid = wifiInfo.getBSSID();
            }
        } else {
            info.apn = APN.MOBILE;
            // The raw TelephonyManager subtype is stored here, not the 2g/3g label that
            // getGroupNetType derives from it.
            info.networkType = active.getSubtype();
            String extra = active.getExtraInfo();
            // A case-insensitive substring test: extra info "CMWAP" gives true, "cmnet" gives
            // false, and null gives false.
            info.isWap = extra != null && extra.toLowerCase().contains("wap");
        }
        sNetInfo = info;
    }

    /**
     * 网络大类: none, wifi, 2g, 3g, 4g, 5g, unknown
     */
    public static String getGroupNetType(Context context) {
        NetworkInfo active = getActiveNetworkInfo(context);
        if (active == null || !active.isConnected()) {
            return "none";
        }
        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Maps the mobile subtype to a generation. For example, NETWORK_TYPE_LTE gives "4g" and
        // NETWORK_TYPE_HSPA gives "3g". Any subtype not listed, including 0, gives "unknown".
        switch (active.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    /**
     * 接入点名称: wifi, 移动网络的 apn (如 cmnet), 无网络时 "none"
     */
    public static String getApnName(Context context) {
        NetworkInfo active = getActiveNetworkInfo(context);
        if (active == null || !active.isConnected()) {
            return "none";
        }
        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = active.getExtraInfo();
        // On mobile the extra info is the APN name, lower-cased; for example "CMNET" becomes
        // "cmnet".
        return extra == null ? "unknown" : extra.toLowerCase();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both give null, which callers treat as
        // no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
