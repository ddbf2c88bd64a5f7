/*
 * Enum values whose names become the eventType and pageType fields of stat reports.
 */
package com.tencent.ysdk.shell.module.stat;

public class StatConstants {

    /** 事件类型 */
    public enum EventType {
        Default, Click, Show
    }

    /** 页面类型 */
    public enum PageType {
        FloatWindow
    }
}
