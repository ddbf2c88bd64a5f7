/* Stand-in for the YSDK public API type com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
