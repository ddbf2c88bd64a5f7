/*
 * Static helpers that gather device data into org.json values: storage sizes, network details with
 * device identifiers, and the list of local APKs. Each builds its result field by field inside try
 * blocks that swallow exceptions. A caller can therefore get a partly filled object, holding only
 * the keys written before a failure.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.apk.LocalApkInfo;
import com.tencent.ysdk.shell.libware.device.APN;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.NetInfo;
import com.tencent.ysdk.shell.libware.file.ExternalStorage;
import com.tencent.ysdk.shell.libware.file.FileUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class YYBJsBridgeHelper {
    /**
     * 获取手机内部及外部存储空间信息
     */
    static JSONObject getStorageInfo() {
        JSONObject storage = new JSONObject();
        try {
            long memAvaiableSize;
            long memTotalSize;
            boolean internalSdcardFlag = false;
            boolean externalSdcardFlag = false;
            memAvaiableSize = DeviceUtils.getAvailableInternalMemorySize();
            memTotalSize = DeviceUtils.getTotalInternalMemorySize();

            // Shared external storage counts when it is writable and not emulated, or when it
            // reports more total space than internal memory.
            if ((FileUtil.isSDCardExistAndCanWrite() && !DeviceUtils.isSdCardEmulated())
                    || (DeviceUtils.getTotalExternalMemorySize() > memTotalSize)) {
                internalSdcardFlag = true;
            }
            // Removable SD cards count when at least one path is found.
            if (ExternalStorage.getExternalSDCardPaths().size() > 0) {
                externalSdcardFlag = true;
            }

            storage.put("availableInternalStorage", memAvaiableSize);
            storage.put("totalInternalStorage", memTotalSize);

            if (!internalSdcardFlag && !externalSdcardFlag) {
                storage.put("availableExternalStorage", 0);
                storage.put("totalExternalStorage", 0);
            } else {
                long sdAvailableSize = 0;
                long sdTotalSize = 0;

                // When both apply the sizes add up: for example, 3 available on shared storage
                // plus 2 on a removable card gives 5 for availableExternalStorage.
                if (internalSdcardFlag) {
                    sdAvailableSize += DeviceUtils.getAvailableExternalMemorySize();
                    sdTotalSize += DeviceUtils.getTotalExternalMemorySize();
                }
                if (externalSdcardFlag) {
                    sdAvailableSize += ExternalStorage.getAvailableExternalSdCardSize();
                    sdTotalSize += ExternalStorage.getTotalExternalSdCardSize();
                }
                storage.put("availableExternalStorage", sdAvailableSize);
                storage.put("totalExternalStorage", sdTotalSize);
            }
        } catch (Exception ignored) {
        }
        return storage;
    }


    static JSONObject getNetInfo(Context context) {
        JSONObject netJson = new JSONObject();
        NetInfo netInfo = APNUtil.getNetInfo(context);
        // refreshNetwork is called when the APN is undetected, but the values written below still
        // come from the netInfo read above.
        if (netInfo.apn == APN.UN_DETECT) {
            APNUtil.refreshNetwork(context);
        }
        try {
            netJson.put("apn", netInfo.apn);
            // isWap is sent as 1 or 0, not as a boolean.
            netJson.put("isWap", netInfo.isWap ? 1 : 0);
            netJson.put("groupNetType", APNUtil.getGroupNetType(context));
            netJson.put("networkOperator", netInfo.networkOperator);
            netJson.put("networkType", netInfo.networkType);
            netJson.put("wifiBssid", netInfo.bssid);

            // Device identifiers from Beacon's UserAction and from DeviceUtils are sent alongside
            // the network fields.
            netJson.put("qimei", UserAction.getQIMEI());
            netJson.put("qimei36", DeviceUtils.getQImei36());
        } catch (Exception ignored) {
        }

        return netJson;
    }

    static JSONArray getApkListInfo(Context context) {
        JSONArray localApkList = new JSONArray();

        APKListUtils apkListUtils = new APKListUtils(context);
        List<LocalApkInfo> apkInfos = apkListUtils.getLocalApkInfos(context);
        // A null or empty list gives an empty array.
        if (apkInfos != null && apkInfos.size() > 0) {
            for (LocalApkInfo localApkInfo : apkInfos) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("packageName", localApkInfo.mPackageName);
                    jsonObject.put("versionCode", localApkInfo.mVersionCode);
                    jsonObject.put("versionName", localApkInfo.mVersionName);

                    // An entry whose put throws is skipped, and the remaining entries are still
                    // added.
                    localApkList.put(jsonObject);
                } catch (Exception ignore) {
                }
            }
        }
        return localApkList;
    }
}
