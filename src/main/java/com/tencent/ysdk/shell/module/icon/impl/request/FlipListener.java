/*
 * Single callback fired when the phone is detected as flipped.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

/**
 * 手机翻转监听
 */
public interface FlipListener {
    void onFlip();
}
