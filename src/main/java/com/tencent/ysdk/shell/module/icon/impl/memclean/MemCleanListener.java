/*
 * Receives a memory scan's running apps and, separately, the bytes freed by a clean.
 */
package com.tencent.ysdk.shell.module.icon.impl.memclean;

import java.util.ArrayList;

/**
 * 内存加速结果回调，在工作线程上回调
 */
public interface MemCleanListener {
    void onScanFinished(ArrayList<MemCleanAppInfo> appList);

    /**
     * @param memFree 释放的内存(字节)
     */
    void onCleanFinished(long memFree);
}
