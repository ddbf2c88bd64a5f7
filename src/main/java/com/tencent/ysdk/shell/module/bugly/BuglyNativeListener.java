package com.tencent.ysdk.shell.module.bugly;

/**
 * 崩溃时向游戏的 native 层取附加信息; 由游戏的 so 实现, 没有时调用方捕获 UnsatisfiedLinkError
 */
public class BuglyNativeListener {

    /**
     * Throws UnsatisfiedLinkError when no loaded library provides it, so every caller must catch
     * that.
     */
    public static native String OnCrashExtMessageNotify();

    public static native byte[] OnCrashExtDataNotify();
}
