/*
 * Keeps one process-wide record of the current player's open id, nickname and picture URL, all
 * starting as empty strings. setPlayerInfo replaces all three together under the instance lock and
 * logs them.
 */
package com.tencent.ysdk.shell.framework;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * The current player's profile, as last queried by the user module.
 */
public class YSDKPlayer {
    private static final YSDKPlayer instance = new YSDKPlayer();

    private String mOpenId = "";
    private String mNickName = "";
    private String mPictureUrl = "";

    private YSDKPlayer() {}

    public static YSDKPlayer getInstance() {
        return instance;
    }

    /**
     * Null arguments are stored as they are given.
     */
    public synchronized void setPlayerInfo(String openId, String nickName, String pictureUrl) {
        mOpenId = openId;
        mNickName = nickName;
        mPictureUrl = pictureUrl;
        Logger.d("YSDKPlayer", "player " + mOpenId + " " + mNickName + " " + mPictureUrl);
    }
}
