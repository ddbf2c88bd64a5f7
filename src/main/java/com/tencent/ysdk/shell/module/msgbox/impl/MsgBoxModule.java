/*
 * Registers the message box as the module named "msgBox". When its config switch allows, init
 * builds the view, presenter and data source chain. An object message goes straight to the
 * presenter. A JSON message goes through the data source, which parses it and hands the result to
 * the presenter on the UI looper.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxInterface;

public class MsgBoxModule extends Module implements MsgBoxInterface {
    public static final String TAG = "YSDK MSGBOX";
    private MsgBoxView mView;
    private MsgBoxPresenter mPresenter;
    private MsgBoxDataSource mDataSource;

    public MsgBoxModule() {
        super();
        // Must match the name MsgBoxApiImpl looks up, or the facade ends up with no module.
        name = "msgBox";
    }

    @Override
    public void init() {
        super.init();
        // The switch defaults to on. When it is off, the presenter and data source stay null and
        // both show methods do nothing.
        if (Config.isSwitchEnabled("YSDK_MSG_BOX_SWITCH", true)) {
            mView = new MsgBoxView();
            mPresenter = new MsgBoxPresenter(mView);
            // The presenter is the data source's listener, so server and JSON items reach the same
            // presenter as objects passed to showObjMsg.
            mDataSource = new MsgBoxDataSource(mPresenter);
        } else {
            Logger.w(TAG, "MsgBox is closed");
        }
    }

    /* 对外接口 */
    @Override
    public void showObjMsg(MsgItem msgItem) {
        if (mPresenter != null) {
            mPresenter.onNewData(msgItem);
        }
    }

    @Override
    public void showJsonMsg(String json) {
        if (mDataSource != null) {
            mDataSource.showJsonMsg(json);
        }
    }
}
