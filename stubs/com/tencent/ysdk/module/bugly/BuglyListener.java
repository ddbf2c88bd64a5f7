/* Stand-in for the YSDK public API type com.tencent.ysdk.module.bugly.BuglyListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.bugly;

/** Lets the game add its own text and data to a crash report. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
