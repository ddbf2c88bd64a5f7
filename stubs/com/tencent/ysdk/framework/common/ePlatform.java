/* Stand-in for the YSDK public API type com.tencent.ysdk.framework.common.ePlatform (the SDK's own class is not available here). */
package com.tencent.ysdk.framework.common;

/** The account platforms: val() is the number in login records and requests. */
public enum ePlatform {
    None(0, "desktop_m", "none"),
    QQ(1, "qq_m", "qq"),
    WX(2, "wechat", "wx"),
    MyApp(3, "myapp_m", "myapp"),
    Guest(7, "guest_m", "guest");

    private final int value;
    private final String pf;
    private final String platform;

    ePlatform(int value, String pf, String platform) {
        this.value = value;
        this.pf = pf;
        this.platform = platform;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return pf;
    }

    public String platformStr() {
        return platform;
    }

    /** None for an unknown number. */
    public static ePlatform getEnum(int value) {
        for (ePlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        return None;
    }
}
