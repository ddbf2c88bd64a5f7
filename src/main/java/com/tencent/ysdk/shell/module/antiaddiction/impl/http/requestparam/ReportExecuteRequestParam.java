/*
 * Public-field holder that reports one executed instruction: its trace id and rule name, the
 * account, the execution time in seconds and the platform.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * /hope/reportExecute 的请求参数
 */
public class ReportExecuteRequestParam {
    public String instrTraceId;
    public String ruleName;
    public String openId;
    // 执行时间(秒)
    public int execTime;
    public ePlatform platform;
}
