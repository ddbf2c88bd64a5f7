/*
 * Single-method contract through which the crash-reporting module receives the game's
 * BuglyListener.
 */
package com.tencent.ysdk.shell.module.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * 崩溃上报模块("bugly")对外的接口, 由 BuglyApi 调用
 */
public interface BuglyInterface {
    void setBuglyListener(BuglyListener listener);
}
