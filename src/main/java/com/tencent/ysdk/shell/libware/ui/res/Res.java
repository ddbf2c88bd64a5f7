/*
 * Resolves resource ids by name in the application's own package through YSDKSystem's application
 * context.
 */
package com.tencent.ysdk.shell.libware.ui.res;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * 按名字查资源 id, 找不到时为 0
 */
public class Res {

    public static int layout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int id(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        // The package name comes from the application context, so a resource missing from that
        // package gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
