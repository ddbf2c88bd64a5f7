/*
 * Public immersive icon API, built as a lazy singleton that forwards each call to the module
 * ModuleManager holds under "immersiveIcon", provided it implements ImmersiveIconInterface. The
 * lookup runs once, inside the first getInstance. If it fails, the field stays null: the action
 * and listener methods do nothing and getIconVersion returns an empty string.
 * ImmersiveIconInnerAPI reads the same field.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

import java.util.HashMap;

public class ImmersiveIconApiImpl implements IImmersiveIconApi {
    private static volatile ImmersiveIconApiImpl instance;
    /**
     * Protected so that ImmersiveIconInnerAPI, in the same package, can reach the module directly.
     */
    protected ImmersiveIconInterface immersiveIconInterface = null;

    private ImmersiveIconApiImpl() {
    }

    public static ImmersiveIconApiImpl getInstance() {

        if (instance == null) {
            synchronized (ImmersiveIconApiImpl.class) {
                if (instance == null) {
                    // The instance is wired fully in a local before being published to the
                    // volatile field, so other threads never see it without its module.
                    ImmersiveIconApiImpl temp = new ImmersiveIconApiImpl();

                    // 获取Module
                    ModuleManager moduleManager = ModuleManager.getInstance();

                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("immersiveIcon");
                        if (module != null && module instanceof ImmersiveIconInterface) {
                            temp.immersiveIconInterface = (ImmersiveIconInterface) module;
                            Logger.d("YSDK_DOCTOR", "ImmersiveIconApi");
                        } else {
                            Logger.d("YSDK_DOCTOR", "ImmersiveIconApi module is bad");
                        }
                    }

                    // Published even when the module lookup failed; later calls never retry it.
                    instance = temp;
                }
            }
        }

        return instance;
    }

    @Override
    public String getIconVersion() {
        if (null != immersiveIconInterface) {
            return immersiveIconInterface.getImmersiveIconVersion();
        }
        return "";
    }

    @Override
    public void performFeature(String tag) {
        if (null != immersiveIconInterface) {
            immersiveIconInterface.performImmersiveIconAction(tag);
        }
    }

    @Override
    public void performFeature(String tag, HashMap<String, String> extraData) {
        if (null != immersiveIconInterface) {
            immersiveIconInterface.performImmersiveIconAction(tag, extraData);
        }
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        if (null != immersiveIconInterface) {
            immersiveIconInterface.regOnStateChangeListener(listener);
        }
    }
}
