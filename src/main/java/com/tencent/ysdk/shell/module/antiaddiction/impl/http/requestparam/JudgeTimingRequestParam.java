/*
 * Public-field holder for a timing-judgement request: the context echoed from the previous reply,
 * the event type, seconds played, a visitor flag, and the account's platform and openId.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * /hope/judgeTiming 的请求参数
 */
public class JudgeTimingRequestParam {
    // 上次返回的上下文
    public String context;
    // 11 游戏开始, 12 游戏中, 13 游戏结束
    public int factType;
    // 游戏时长(秒)
    public int duration;
    // 是否游客
    public int visitorSwitch;
    public ePlatform platform;
    public String openId;
}
