/*
 * Takes a message to show, either as an object or as JSON.
 */
package com.tencent.ysdk.shell.module.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * 消息盒子模块对外接口
 */
public interface MsgBoxInterface {
    void showObjMsg(MsgItem msgItem);

    void showJsonMsg(String json);
}
