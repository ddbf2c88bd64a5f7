/*
 * Lazily created singleton that looks up the "icon" module once through ModuleManager and forwards
 * version queries to it. The lookup result is fixed at creation. If the manager is missing or the
 * module has another type, the instance keeps a null module for good, and getIconVersion returns
 * an empty string.
 */
package com.tencent.ysdk.shell.module.icon;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.icon.impl.IconModule;

/**
 * Singleton facade over the module registered as "icon". Not to be used from IconModule.init,
 * since the lookup would load the module again.
 */
public class IconApiImpl {
    private static volatile IconApiImpl instance;
    protected IconModule iconModule = null;

    private IconApiImpl() {
    }

    /**
     * Double-checked locking on a volatile field: only the first caller inside the lock builds the
     * instance.
     */
    public static IconApiImpl getInstance() {
        if (instance == null) {
            synchronized (IconApiImpl.class) {
                if (instance == null) {
                    // Filled in through a temporary and published last, so no thread can see an
                    // instance whose iconModule is not yet settled.
                    IconApiImpl temp = new IconApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("icon");
                        // instanceof is also false for a null lookup result, so an unregistered
                        // module takes the "bad" branch.
                        if (module instanceof IconModule) {
                            temp.iconModule = (IconModule) module;
                            Logger.d("YSDK_DOCTOR", "IconApi");
                        } else {
                            Logger.d("YSDK_DOCTOR", "IconApi module is bad");
                        }
                    }
                    instance = temp;
                }
            }
        }
        return instance;
    }

    /**
     * Callers can tell "no icon module" apart by the empty string.
     */
    public String getIconVersion() {
        if (null != iconModule) {
            return iconModule.getIconVersion();
        }
        return "";
    }
}
