package com.tencent.ysdk.shell.module.icon.impl.memclean;

/**
 * 内存加速不处理的进程
 */
public class MemConstant {
    // 系统重要进程的uid: root, system, phone, bluetooth, wifi, media, nfc
    public static final Integer[] STSTEM_UIDS = {0, 1000, 1001, 1002, 1010, 1013, 1027};

    // 不清理的应用：应用宝、QQ、微信（登录和拉起需要）
    public static final String[] INNER_WHITE_LIST = {
            "com.tencent.android.qqdownloader",
            "com.tencent.mobileqq",
            "com.tencent.mm"
    };
}
