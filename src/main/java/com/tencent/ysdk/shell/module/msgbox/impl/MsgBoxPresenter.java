package com.tencent.ysdk.shell.module.msgbox.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.icon.impl.bubble.BubbleCommandImpl;

/**
 * Decides whether and when a message is shown and how (show_type), reports it, and after a
 * message is closed runs its action_after_close (a bubble beside the floating icon).
 */
public class MsgBoxPresenter implements MsgBoxDataSource.OnNewDataListener, MsgBoxView.OnMsgViewListener {
    private static final String TAG = MsgBoxModule.TAG;

    // show_type
    private static final int SHOW_TYPE_POP = 1;
    private static final int SHOW_TYPE_TIPS = 2;
    private static final int SHOW_TYPE_TOAST = 3;
    private static final int SHOW_TYPE_H5 = 4;

    private MsgBoxView mView;
    private Handler mUiHandler;

    public MsgBoxPresenter(MsgBoxView view) {
        mView = view;
        mView.setOnMsgViewListener(this);
        // Delayed shows, and so every MsgBoxView call made from showMsg, run on this handler's
        // looper.
        mUiHandler = new Handler(YSDKSystem.getInstance().getLooper(0));
    }

    /**
     * A message with no shows left (show count below 0 after the data source took one) or past its
     * end time (seconds; 0 means none) is dropped; others are shown after show_delay_sec.
     */
    @Override
    public void onNewData(final MsgItem msgItem) {
        if (msgItem == null) {
            return;
        }
        if (msgItem.getShowFrequency() < 0) {
            Logger.d(TAG, "no show left " + msgItem.toString());
            return;
        }
        // Both sides are seconds. End time 1000 with now 1001 s drops the message; end time 0
        // never expires.
        if (msgItem.getEndTime() > 0 && msgItem.getEndTime() < System.currentTimeMillis() / 1000) {
            Logger.d(TAG, "msg expired " + msgItem.toString());
            return;
        }
        // Seconds to milliseconds in long arithmetic, e.g. 5 becomes 5000. Posted shows are never
        // cancelled.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMsg(msgItem);
            }
        }, msgItem.getShowDelaySec() * 1000L);
    }

    private void showMsg(MsgItem msgItem) {
        Logger.d(TAG, "showMsg " + msgItem.toString());
        switch (msgItem.getShowType()) {
            case SHOW_TYPE_POP:
                mView.showPopWindow(msgItem);
                // Pop and tips report the button url, toast reports none, and H5 reports its page
                // url.
                report(MsgBoxModuleStat.EVENT_POP_SHOW, msgItem, msgItem.getPushButtonUrl());
                break;
            case SHOW_TYPE_TIPS:
                mView.showTips(msgItem);
                report(MsgBoxModuleStat.EVENT_TIPS_SHOW, msgItem, msgItem.getPushButtonUrl());
                break;
            case SHOW_TYPE_TOAST:
                mView.showToast(msgItem);
                report(MsgBoxModuleStat.EVENT_TOAST_SHOW, msgItem, "");
                break;
            case SHOW_TYPE_H5:
                mView.showH5(msgItem, msgItem.getH5Url());
                report(MsgBoxModuleStat.EVENT_H5_SHOW, msgItem, msgItem.getH5Url());
                break;
            default:
                Logger.w(TAG, "unknown show type " + msgItem.getShowType());
                break;
        }
    }

    /**
     * The button opens its page; the message counts as closed when the page closes.
     */
    @Override
    public void onMsgClick(MsgItem msgItem) {
        // Any show type other than tips is reported as a pop click.
        String event = msgItem.getShowType() == SHOW_TYPE_TIPS ? MsgBoxModuleStat.EVENT_TIPS_CLICK
                : MsgBoxModuleStat.EVENT_POP_CLICK;
        report(event, msgItem, msgItem.getPushButtonUrl());
        // With no button url the click counts as a close right away, so the after-close action
        // still runs.
        if (TextUtils.isEmpty(msgItem.getPushButtonUrl())) {
            onMsgClose(msgItem);
        } else {
            mView.showH5(msgItem, msgItem.getPushButtonUrl());
        }
    }

    @Override
    public void onMsgClose(MsgItem msgItem) {
        // Only messages with an action get the bubble beside the icon.
        if (msgItem.getMsgAction() != null) {
            new BubbleCommandImpl(msgItem).execute();
        }
    }

    private void report(String event, MsgItem msgItem, String url) {
        // The second argument is always 0 here.
        MsgBoxModuleStat.reportMsgBoxShowEvent(event, 0, msgItem.getBussinessId(), msgItem.getMessageId(), url);
    }
}
