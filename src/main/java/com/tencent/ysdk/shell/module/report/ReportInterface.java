package com.tencent.ysdk.shell.module.report;

/**
 * 上报模块("report")对外的接口, 由 ReportApi 调用
 * @Deprecated
 */
@Deprecated
public interface ReportInterface {
    /**
     * Reports one CGI call: command, start time, request and response sizes, and result code.
     */
    void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int resultCode);
}
