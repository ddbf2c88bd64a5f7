/*
 * Keeps one process-wide registry of SDK feature modules, mapping fixed string names to
 * implementation classes and creating each module when first needed. init loads a standard set,
 * and getModuleByName returns a cached instance or tries to load it on the spot. Loading runs name
 * lookup, then a configuration gate, then reflective construction, then the module's init, then
 * caching under the requested name. In dev mode checkModuleConfig then runs the basic self-check
 * and each cached module's own check.
 */
package com.tencent.ysdk.shell.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModule;
import com.tencent.ysdk.shell.module.bugly.impl.BuglyModule;
import com.tencent.ysdk.shell.module.h5game.H5GameModule;
import com.tencent.ysdk.shell.module.icon.impl.IconModule;
import com.tencent.ysdk.shell.module.immersiveicon.impl.ImmersiveIconModule;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftModule;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxModule;
import com.tencent.ysdk.shell.module.pay.impl.PayModule;
import com.tencent.ysdk.shell.module.realName.impl.RealNameModule;
import com.tencent.ysdk.shell.module.report.impl.HaboReportModule;
import com.tencent.ysdk.shell.module.share.impl.ShareModule;
import com.tencent.ysdk.shell.module.stat.impl.StatModule;
import com.tencent.ysdk.shell.module.user.impl.UserModule;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserModule;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserModule;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleManager
{
    private static final String LOG_TAG = "ModuleManager";
    public static final String YSDK_MODULE_NAME_USER_QQ = "user_qq";
    public static final String YSDK_MODULE_NAME_USER_WX = "user_wx";
    public static final String YSDK_MODULE_NAME_USER_GUEST = "user_guest";
    public static final String YSDK_MODULE_NAME_FREE_LOGIN = "user_free_login";
    public static final String YSDK_MODULE_NAME_USER = "user";
    public static final String YSDK_MODULE_NAME_STAT = "stat";
    public static final String YSDK_MODULE_NAME_REPORT = "report";
    public static final String YSDK_MODULE_NAME_BUGLY = "bugly";
    public static final String YSDK_MODULE_NAME_PAY = "pay";
    public static final String YSDK_MODULE_NAME_REAL_NAME = "realName";
    public static final String YSDK_MODULE_NAME_ICON = "icon";
    public static final String YSDK_MODULE_NAME_IMMERSIVE_ICON = "immersiveIcon";
    public static final String YSDK_MODULE_NAME_LAUNCH_GIFT = "launchGift";
    public static final String YSDK_MODULE_NAME_MSGBOX = "msgBox";
    public static final String YSDK_MODULE_NAME_SHARE = "share";
    public static final String YSDK_MODULE_NAME_H5GAME = "h5game";
    public static final String YSDK_MODULE_NAME_ANTI_ADDICTION = "antiAddiction";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ModuleManager instance = null;
    /**
     * Filled once at class load; a name outside this table can never be loaded.
     */
    private static final HashMap<String, Class<?>> name2ClassName = new HashMap<>();
    /**
     * Holds only modules that were built and initialised; names that failed the gate or
     * construction are absent rather than mapped to null.
     */
    private final HashMap<String, Module> mModules = new HashMap<>();

    static
    {
        name2ClassName.put("user_qq", QQUserModule.class);
        name2ClassName.put("user_wx", WXUserModule.class);
        name2ClassName.put("user_guest", GuestUserModule.class);
        name2ClassName.put("user_free_login", FreeLoginUserModule.class);

        name2ClassName.put("user", UserModule.class);
        name2ClassName.put("stat", StatModule.class);
        name2ClassName.put("report", HaboReportModule.class);
        name2ClassName.put("bugly", BuglyModule.class);
        name2ClassName.put("pay", PayModule.class);
        name2ClassName.put("realName", RealNameModule.class);
        name2ClassName.put("icon", IconModule.class);
        name2ClassName.put("immersiveIcon", ImmersiveIconModule.class);
        name2ClassName.put("launchGift", LaunchGiftModule.class);
        name2ClassName.put("msgBox", MsgBoxModule.class);
        name2ClassName.put("share", ShareModule.class);
        name2ClassName.put("h5game", H5GameModule.class);
        name2ClassName.put("antiAddiction", AntiAddictModule.class);
    }

    private ModuleManager() {}

    public static ModuleManager getInstance()
    {
        // The unlocked first test avoids locking once the instance exists; the second test inside
        // the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ModuleManager.class)
            {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void init()
    {
        // Loads ten of the seventeen mapped names in this order; the rest, such as report or
        // share, load only when first requested through getModuleByName, and names rejected by the
        // gate show their tip here.
        loadModuleByName("stat");
        loadModuleByName("msgBox");
        loadModuleByName("user_qq");
        loadModuleByName("user_wx");
        loadModuleByName("user_guest");
        loadModuleByName("user");
        loadModuleByName("pay");
        loadModuleByName("immersiveIcon");
        loadModuleByName("h5game");
        loadModuleByName("icon");
    }

    public void onPause(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onRestart(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public void onNewIntent(Intent paramIntent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Returns null when the name is unknown, the gate rejects it, or construction fails; since
     * rejected modules are never cached, each later call retries the load and shows the gate's tip
     * again.
     */
    public Module getModuleByName(String moduleName)
    {
        Module module = this.mModules.get(moduleName);
        if (module == null)
        {
            loadModuleByName(moduleName);
            module = this.mModules.get(moduleName);
        }
        return module;
    }

    private void registerModule(String moduleName, Module module)
    {
        if (module == null) {
            return;
        }
        // With both names null there is no key to store under, so the module is dropped even
        // though its init has already run.
        if ((module.name == null) && (moduleName == null)) {
            return;
        }
        String name = null;
        // The requested name takes priority over the module's own name field, so lookups by the
        // table name find the module.
        if (moduleName != null) {
            name = moduleName;
        } else {
            name = module.name;
        }
        this.mModules.put(name, module);
    }

    private void loadModuleByName(String moduleName)
    {
        Logger.d("ModuleManager", "loadModuleByName " + moduleName);
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // A name already cached is not built again, so repeated calls to init or getModuleByName
        // keep the first instance.
        if ((this.mModules.containsKey(moduleName)) && (this.mModules.get(moduleName) != null))
        {
            Logger.d("ModuleManager", "moduleName is exist = " + moduleName);
            return;
        }
        // An unknown name gives null here, and nothing is loaded for it.
        Class<?> moduleClassName = name2ClassName.get(moduleName);
        loadModuleByClassName(moduleName, moduleClassName);
    }

    private void loadModuleByClassName(String moduleName, Class<?> moduleClass)
    {
        try
        {
            // The gate runs before construction, so a module that fails it is never instantiated.
            if (moduleClass == null || !checkModuleIsNeeded(moduleName)) {
                return;
            }
            // newInstance needs an accessible no-argument constructor; otherwise one of the two
            // caught exceptions is printed and nothing is cached.
            Object moduleObj = moduleClass.newInstance();
            // An object that is not a Module is discarded without any log.
            if ((moduleObj instanceof Module))
            {
                Module module = (Module)moduleObj;
                // init runs before caching, and its runtime exceptions are not caught here, so
                // they pass up to whoever called init or getModuleByName.
                module.init();
                registerModule(moduleName, module);
            }
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    private boolean checkModuleIsNeeded(String moduleName)
    {
        // user_qq, user_wx and pay each need their id from YSDKSystem; an empty id shows that
        // module's tip and rejects it, while every other name passes.
        if ((moduleName.equals("user_qq")) && (YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getQQAppId())))
        {
            UserTips.showQQModuleNotGoodTips();
            return false;
        }
        if ((moduleName.equals("user_wx")) && (YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getWXAppId())))
        {
            UserTips.showWXModuleNotGoodTips();
            return false;
        }
        if ((moduleName.equals("pay")) && (YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getOfferId())))
        {
            UserTips.showPayModuleNotGoodTips();
            return false;
        }
        return true;
    }

    public void checkModuleConfig()
    {
        // Self-checks run only in dev mode; otherwise just a log line is written.
        if (YSDKSystem.getInstance().isDev())
        {
            try
            {
                UserTips.showStartSelfCheck();

                YSDKBasicSelfCheck.checkBasicInfo();
                Iterator iter = this.mModules.entrySet().iterator();
                // Only modules already cached are checked, so one loaded later, or one rejected by
                // the gate, gets no self-check.
                while (iter.hasNext())
                {
                    Map.Entry entry = (Map.Entry)iter.next();
                    ((Module) entry.getValue()).selfCheck();
                }
                UserTips.showEndSelfCheck();
            }
            catch (Exception e)
            {
                // Any exception stops the remaining module checks and skips the closing tip; it is
                // only printed.
                e.printStackTrace();
            }
        }
        else
        {
            Logger.d("YSDK is using release domain");
        }
    }
}
