/*
 * Plain mutable bean for one splash ad: the picture URL, the click action, and a display window
 * whose start and end times are in milliseconds. Each field is read and written only through its
 * own accessor, with no checks and no defaults beyond Java's null and zero.
 */
package com.tencent.ysdk.shell.module.ad.request;

/**
 * 闪屏广告信息: 图片地址, 点击跳转, 展示的起止时间(毫秒)
 */
public class ADInfo {
    private String action;
    private String picUrl;
    private long startTime;
    private long endTime;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
