/*
 * Reads a call-result map, and only when it carries a non-empty packageName it marks the sandbox
 * environment, records the package name and login flag in SandboxConfig, and tells the float menu
 * not to show its sandbox icon.
 */
package com.tencent.ysdk.shell.module.sandbox;

import android.text.TextUtils;

import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;

import java.util.Map;

public class SandboxLoginHandler
{
    public static final String TAG = "sandbox_login";

    public static void handleMarkSandbox(Map callRet)
    {

        String packageName = (String) callRet.get("packageName");
        if (!TextUtils.isEmpty(packageName))
        {
            SandboxConfig.setSandBoxEnv();
            SandboxConfig.setPackageName(packageName);
            // The map must hold a Boolean under isLogin at this point. A missing value unboxes
            // null and throws, and a value of another type fails the cast.
            SandboxConfig.setLogin((Boolean) callRet.get("isLogin"));
            FloatMenu.getMenuInstance().setSandboxIconCanBeShowed(false);
        }
    }


}
