package com.tencent.ysdk.shell.libware.device;

/**
 * 接入点类型, UN_DETECT 表示还没检测过
 */
public enum APN {
    /**
     * NO_NETWORK is a detected result, unlike UN_DETECT, which only means refreshNetwork has not
     * run.
     */
    UN_DETECT, NO_NETWORK, WIFI, MOBILE
}
