/*
 * Holder for one package found by a memory scan; toString gives name and bytes, e.g. "pkg:1024".
 */
package com.tencent.ysdk.shell.module.icon.impl.memclean;

/**
 * 一个正在运行的应用（包）的内存信息
 */
public class MemCleanAppInfo {
    public String packageName;
    public String appName;
    public boolean isSystem;
    // 该包所有进程的内存之和(字节)
    public long totlaMemory;

    @Override
    public String toString() {
        return packageName + ":" + totlaMemory;
    }
}
