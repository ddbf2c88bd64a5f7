/*
 * Data holder for one feature from the server.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl;

/**
 * 一个沉浸式icon功能：desc 为功能标识（如 launchGift），jmpUrl 为功能页面
 */
public class FeatureItem {
    /**
     * desc and jmpUrl start as empty strings, so an unfilled item fails isEmpty checks instead of
     * holding null; iconID and ts stay null until set.
     */
    private String desc = "";
    private String jmpUrl = "";
    private boolean isRed = false;
    private String iconID;
    private String ts;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getJmpUrl() {
        return jmpUrl;
    }

    public void setJmpUrl(String jmpUrl) {
        this.jmpUrl = jmpUrl;
    }

    public boolean isRed() {
        return isRed;
    }

    public void setRed(boolean red) {
        isRed = red;
    }

    public String getIconID() {
        return iconID;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // Leaves out iconID and ts, which are the values used for red-point read state.
        return "FeatureItem{desc='" + desc + "', jmpUrl='" + jmpUrl + "', isRed=" + isRed + "}";
    }
}
