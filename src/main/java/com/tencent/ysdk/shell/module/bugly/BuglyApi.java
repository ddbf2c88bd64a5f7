/*
 * Forwards setBuglyListener to the module registered in ModuleManager under the name bugly, when
 * that module implements BuglyInterface, and logs a notice otherwise. The singleton is created
 * with double-checked locking on a volatile field, and the resolved module is cached after the
 * first successful lookup.
 */
package com.tencent.ysdk.shell.module.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

public class BuglyApi {
    private static final String TAG = "YSDK.BuglyApi";

    private volatile static BuglyApi instance;

    private BuglyInterface buglyInterfaceImp = null;

    public static BuglyApi getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new BuglyApi();
                }
            }
        }
        return instance;
    }

    private BuglyApi() {
    }

    public void setBuglyListener(BuglyListener listener) {
        BuglyInterface buglyInterface = getOrLoadBuglyInnerInterface();
        if (buglyInterface != null)
            buglyInterface.setBuglyListener(listener);
        else {
            // Reached when no bugly module is found; the listener is not stored anywhere here.
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("setBuglyListener"));
        }
    }

    private BuglyInterface getOrLoadBuglyInnerInterface() {
        // A failed lookup leaves the cache null, so each later call asks ModuleManager again until
        // the module is registered.
        if (buglyInterfaceImp != null)
            return buglyInterfaceImp;
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            Module module = moduleManager.getModuleByName("bugly");
            if (module instanceof BuglyInterface) {
                buglyInterfaceImp = (BuglyInterface) module;
            }
        }
        return buglyInterfaceImp;
    }
}
