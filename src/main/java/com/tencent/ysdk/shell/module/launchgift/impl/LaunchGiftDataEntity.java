package com.tencent.ysdk.shell.module.launchgift.impl;

/**
 * 页面通过 JS 传来的启动礼包数据: 配置, 时间戳, 签名
 */
public class LaunchGiftDataEntity {
    public String conf;
    public long ts;
    public String sig;
}
