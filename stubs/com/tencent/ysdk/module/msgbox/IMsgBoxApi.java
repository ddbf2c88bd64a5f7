/* Stand-in for the YSDK public API type com.tencent.ysdk.module.msgbox.IMsgBoxApi (the SDK's own class is not available here). */
package com.tencent.ysdk.module.msgbox;

/** The game's message-box calls. */
public interface IMsgBoxApi {
    String getMsgBoxVersion();

    void showMsgBoxObj(MsgItem msgItem);

    void showMsgBoxObj(String json);
}
