/*
 * Parses the update-config reply. After the base header sets ret, a zero ret lets it copy the
 * timestamp and the patch and SDK config strings out of the "data" object. When "data" also
 * carries a plugin description, it starts a plugin fetch through HadesApi. The fields stay ""
 * until parsed, and they keep whatever values they had when an exception stops parsing.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.hades.HadesApi;

/**
 * 获取配置接口response
 */

public class PullConfigResponse extends HttpResponse {
    private static final String PARAM_RESULT = "data";
    private static final String PARAM_PATCH_INFO = "patch_info";
    private static final String UNION_MONITOR = "union_monitor";

    private static final String PARAM_CONFIG_INFO = "sdk_conf";
    private static final String PARAM_TIME_STAMP = "time";
    //ysdk插件信息
    private static final String PARAM_DEX_INFO = "dex_info";
    /**
     * Public result fields read by the handler. Each defaults to "", so an absent key never leaves
     * a field null.
     */
    public String mPatchInfo = "";
    public String mConfigInfo = "";

    public String mLastTime = "";
    public String mDexInfo = "";


    @Override
    public void parseJson(SafeJSONObject jsonObject) {
        //解析头部rc
        super.parseBaseJson(jsonObject);
        // A non-zero ret skips all field parsing and only logs the raw body.
        if (this.ret == 0) {
            parsePullConfigResponseJson(jsonObject);
        } else {
            Logger.w("YSDK_RealName", jsonObject.toString());
        }
    }

    private void parsePullConfigResponseJson(SafeJSONObject jsonObject) {
        try {

            // time is read before "data" is checked, so it is filled even when "data" is absent.
            mLastTime = jsonObject.getString(PARAM_TIME_STAMP);

            if (jsonObject.has(PARAM_RESULT)) {
                SafeJSONObject resultObject = new SafeJSONObject(
                        jsonObject.getJSONObject(PARAM_RESULT));
                // 从resultObject项获取SDK补丁信息
                mPatchInfo = resultObject.optString(PARAM_PATCH_INFO, "");
                // 从resultObject项获取SDK配置信息
                mConfigInfo = resultObject.optString(PARAM_CONFIG_INFO, "");

                // Runs whenever "data" exists, before the plugin check and regardless of whether
                // plugin info is present.
                HadesApi.checkEnv();
                if (!resultObject.has(PARAM_DEX_INFO)) {
                    return;
                }
                mDexInfo = resultObject.optString(PARAM_DEX_INFO, "");


                // dex_info is itself JSON text stored as a string inside "data", so it is parsed a
                // second time here.
                SafeJSONObject dexResultObject = new SafeJSONObject(mDexInfo);
                // 从resultObject项获取Dex类名
                String dexClassName = dexResultObject.optString("main", "");
                // 从resultObject项获取Dex文件md5
                String dexMd5 = dexResultObject.optString("md5", "");
                // 从resultObject项获取Dex文件下载路径
                String dexDownloadUrl = dexResultObject.optString("url", "");

                // The class name, md5 and URL must all be non-empty; if any one is missing, no
                // plugin is requested.
                if (!TextUtils.isEmpty(dexClassName) && !TextUtils.isEmpty(dexMd5) && !TextUtils.isEmpty(dexDownloadUrl)) {
                    HadesApi.getInstance(dexDownloadUrl, dexMd5, dexClassName);
                }

            } else {
                Logger.w("YSDK_RealName", jsonObject.toString());
            }
        } catch (Exception e) {
            Logger.e("YSDK_RealName", "error=" + e.getMessage());
        }
    }
}
