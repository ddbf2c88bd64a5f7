/* Stand-in for the YSDK public API type com.tencent.ysdk.module.msgbox.MsgItem (the SDK's own class is not available here). */
package com.tencent.ysdk.module.msgbox;

import java.io.Serializable;

/** One message-box message (a popup, bubble or push) as the server sends it. */
public class MsgItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What happens after the message is closed. */
    public static class MsgAction implements Serializable {
        private static final long serialVersionUID = 1L;
        private int actionType;
        private String text = "";

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private String bgPicUrl = "";
    private String h5Url = "";
    private String messageId = "";
    private int messageType;
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private int showDelaySec;
    private long showAfterSec;
    private int showFrequency;
    private long endTime;
    private int showType;
    private String text = "";
    private String title = "";
    private String bussinessId = "";
    private long duration;
    private MsgAction msgAction;

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    @Override
    public String toString() {
        return "messageId=" + messageId + "&messageType=" + messageType + "&showType=" + showType + "&title=" + title
                + "&text=" + text + "&endTime=" + endTime;
    }
}
