/*
 * Holds process-wide sandbox state in unsynchronized static fields. This covers whether the
 * sandbox environment is on, the package name and login flag recorded when sandbox is marked, the
 * offer id and key for sandbox payment, and a session type and id. Nothing is persisted, so every
 * value starts as an empty string or false in each process.
 */
package com.tencent.ysdk.shell.module.sandbox;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * 标记是否为沙箱环境
 *
 */
public class SandboxConfig
{

    public static final String ENV = "sandbox";
    /**
     * GetMidasOfferIdResponse puts the server-supplied token after this value to form the AES key
     * it decrypts with.
     */
    public static final String PIN = "YOUR_SANDBOX_PIN";

    private static String sOfferId = "";
    private static String sMidasKey = "";

    private static String sPackageName = "";
    private static String sSessionType = "";
    private static String sSessionId = "";
    private static boolean sIsLogin = false;
    private static boolean isSandboxEnv = false;

    public static final String TAG = "sandbox";

    /**
     * This is a one-way switch: nothing in this class sets the flag back to false.
     */
    public static void setSandBoxEnv()
    {
        isSandboxEnv = true;
    }

    public static boolean isSandboxEnv()
    {
        return isSandboxEnv;
    }

    public static void setOfferId(String offerId)
    {
        Logger.d(TAG, "setOfferId: " + offerId);
        sOfferId = offerId;
    }

    public static String getOfferId()
    {
        return sOfferId;
    }

    public static void setMidasKey(String key)
    {
        // Unlike setOfferId, this logs only that it was called, not the key value.
        Logger.d(TAG, "setMidasKey");
        sMidasKey = key;
    }

    public static String getMidasKey()
    {
        return sMidasKey;
    }


    public static String getPackageName()
    {
        return sPackageName;
    }

    public static void setPackageName(String packageName)
    {
        sPackageName = packageName;
    }

    public static void setLogin(boolean isLogin)
    {
        sIsLogin = isLogin;
    }

    public static boolean isLogin()
    {
        return sIsLogin;
    }

    public static String getSessionType()
    {
        return sSessionType;
    }

    public static void setSessionType(String sessionType)
    {
        SandboxConfig.sSessionType = sessionType;
    }

    public static String getSessionId()
    {
        return sSessionId;
    }

    public static void setSessionId(String sessionId)
    {
        SandboxConfig.sSessionId = sessionId;
    }

}
