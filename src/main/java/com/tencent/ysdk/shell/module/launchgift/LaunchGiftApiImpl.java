/*
 * Provides the process-wide ILaunchGiftApi entry point and forwards each call to the module
 * registered as launchGift. getInstance creates the singleton lazily and looks up the module
 * through ModuleManager on that first call only. The result is cached, so a module registered
 * later is never picked up. When no suitable module is found, every method is a no-op and
 * checkLaunchGift returns false.
 */
package com.tencent.ysdk.shell.module.launchgift;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

public class LaunchGiftApiImpl implements ILaunchGiftApi {
    private static volatile LaunchGiftApiImpl instance = null;

    /**
     * Protected so LaunchGiftInnerApi in the same package can reach the module directly; it is
     * null when the lookup failed.
     */
    protected LaunchGiftInterface launchGiftInterface = null;

    public static LaunchGiftApiImpl getInstance(){
        if (null == instance) {
            synchronized (LaunchGiftApiImpl.class) {
                if (null == instance) {
                    // The instance is wired up in a local variable and only assigned to the
                    // volatile field afterwards, so a thread passing the unsynchronized first
                    // check never sees it without its module reference.
                    LaunchGiftApiImpl temp = new LaunchGiftApiImpl();
                    // 添加 LaunchGiftInterface 对象
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    // If ModuleManager is unavailable, the instance is still published, with a
                    // null interface for good.
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("launchGift");
                        if (module != null && module instanceof LaunchGiftInterface) {
                            temp.launchGiftInterface = (LaunchGiftInterface)module;
                            Logger.d("YSDK_DOCTOR", "LaunchGiftApi");
                        } else {
                            Logger.d("YSDK_DOCTOR", "LaunchGiftApi module is bad");
                        }
                    }
                    instance = temp;
                }
            }
        }
        return instance;
    }

    @Override
    public boolean checkLaunchGift() {
        if (null != launchGiftInterface) {
            return launchGiftInterface.checkLaunchGift();
        }
        return false;
    }

    @Override
    public void setGameUID(String uid) {
        if (null != launchGiftInterface) {
            launchGiftInterface.setGameUID(uid);
        }
    }

    @Override
    public void showLaunchGiftView() {
        if (null != launchGiftInterface) {
            launchGiftInterface.showLaunchGiftView();
        }
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener listener) {
        if (null != launchGiftInterface) {
            launchGiftInterface.regOnLaunchGiftListener(listener);
        }
    }

}
