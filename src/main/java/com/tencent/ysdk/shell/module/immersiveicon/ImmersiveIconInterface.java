/*
 * Sets out the game-facing immersive icon API: the version, opening a feature by its tag, an
 * optional listener for red points, and an entry point for red-point changes reported by id.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

/**
 * 沉浸式icon模块接口：游戏在自己的界面里展示的功能入口（礼包、活动等）
 */
public interface ImmersiveIconInterface {
    String getImmersiveIconVersion();

    void performImmersiveIconAction(String tag);

    void performImmersiveIconAction(String tag, HashMap<String, String> extraData);

    void regOnStateChangeListener(OnStateChangeListener listener);

    /**
     * @param innerTag 红点id
     */
    void notifyStateChange(String innerTag, boolean hasNew);
}
