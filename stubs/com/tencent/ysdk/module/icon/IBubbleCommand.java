/* Stand-in for the YSDK public API type com.tencent.ysdk.module.icon.IBubbleCommand (the SDK's own class is not available here). */
package com.tencent.ysdk.module.icon;

/** Shows one bubble next to the floating icon. */
public interface IBubbleCommand {
    void execute();
}
