/*
 * Records plugin details delivered by cloud configuration and logs them; nothing is downloaded or
 * loaded. getInstance keeps one record per distinct md5 under a class lock, and checkEnv only logs
 * the main class of the current record, or "none" before any record exists.
 */
package com.tencent.ysdk.shell.module.hades;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * 云端下发的插件(dex_info: main, md5, url)入口。本 SDK 不下载也不加载远程代码:
 * 只记录下发的插件信息并打日志。
 */
public class HadesApi {
    private static final String TAG = "YSDK_HADES";

    /**
     * Volatile so that checkEnv, which reads without the lock, sees the latest record.
     */
    private static volatile HadesApi instance = null;

    private final String mDexMd5;
    private final String mMainClass;

    private HadesApi(String dexMd5, String mainClass) {
        mDexMd5 = dexMd5;
        mMainClass = mainClass;
    }

    /**
     * 每次拉取配置时调用: 检查加载环境, 远程代码加载未开启
     */
    public static void checkEnv() {
        Logger.d(TAG, "checkEnv: remote dex loading disabled, plugin " + (instance == null ? "none" : instance.mMainClass));
    }

    /**
     * 记录云端下发的插件信息; 同一插件(md5 相同)只记录一次, 不下载不加载
     */
    public static HadesApi getInstance(String dexUrl, String dexMd5, String mainClass) {
        synchronized (HadesApi.class) {
            // The record is replaced only when the md5 changes. For example, two calls with md5
            // "a" and different main classes return the same object, keep the first main class and
            // log once.
            if (instance == null || !instance.mDexMd5.equals(dexMd5)) {
                instance = new HadesApi(dexMd5, mainClass);
                Logger.d(TAG, "dex_info received, not loaded: main=" + mainClass + " md5=" + dexMd5 + " url=" + dexUrl);
            }
        }
        // The volatile field is read again outside the lock, so another thread's newer record can
        // be returned here.
        return instance;
    }
}
