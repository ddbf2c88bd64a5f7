/*
 * Picks and caches the notch handler for the device's ROM. getDeviceNotch asks RomUtils about
 * Huawei, Meizu, Oppo, Vivo and Xiaomi in that order, takes the first match and otherwise falls
 * back to DefaultNotch. getAndroidPNotch is a separate entry point that the ROM check never
 * selects. Each handler is built on its first request and stored in one static map keyed by its
 * class name, so later calls return the same instance along with any state it caches.
 */
package com.tencent.ysdk.shell.libware.device.notch;

import com.tencent.ysdk.shell.libware.device.RomUtils;
import com.tencent.ysdk.shell.libware.device.notch.brands.AndroidPNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.DefaultNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.HuaweiNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.MeizuNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.OppoNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.VivoNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.XiaomiNotch;

import java.util.HashMap;
import java.util.Map;

/**
 * Notch工厂方法
 */
public class NotchFactory {

    /**
     * Shared by every getter; it holds at most one instance per handler class, because each key is
     * that class's fully qualified name.
     */
    private static Map<String, INotch> sINotchMap = new HashMap<>();
    private static final String HW_NOTCH = HuaweiNotch.class.getName();
    private static final String MZ_NOTCH = MeizuNotch.class.getName();
    private static final String OP_NOTCH = OppoNotch.class.getName();
    private static final String VO_NOTCH = VivoNotch.class.getName();
    private static final String XM_NOTCH = XiaomiNotch.class.getName();
    private static final String DEFAULT_NOTCH = DefaultNotch.class.getName();
    private static final String ANDROID_P_NOTCH = AndroidPNotch.class.getName();

    private NotchFactory() {

    }

    /**
     * 获取当前厂商的Notch解决方案
     *
     * @return INotch
     */
    public static INotch getDeviceNotch() {

        INotch notch;
        // Order matters: a ROM that passed more than one check would get the earliest handler in
        // this chain.
        if (RomUtils.isHuawei()) {
            notch = getHWNotch();
        } else if (RomUtils.isMeizu()) {
            notch = getMeizuNotch();
        } else if (RomUtils.isOppo()) {
            notch = getOppoNotch();
        } else if (RomUtils.isVivo()) {
            notch = getVivoNotch();
        } else if (RomUtils.isXiaomi()) {
            notch = getXiaomiNotch();
        } else {
            // The fallback follows the same build-once-then-reuse rule as the brand getters,
            // inlined here and returning straight from the map on a hit.
            if (sINotchMap.containsKey(DEFAULT_NOTCH)) {
                return sINotchMap.get(DEFAULT_NOTCH);
            }
            notch = new DefaultNotch();
            sINotchMap.put(DEFAULT_NOTCH, notch);
        }

        return notch;
    }

    /**
     * Each brand getter below uses the same lazy pattern: look up the class-name key, or else
     * construct the handler, store it and return it, so the first call creates the instance that
     * later calls share.
     */
    private static INotch getXiaomiNotch() {
        if (sINotchMap.containsKey(XM_NOTCH)) {
            return sINotchMap.get(XM_NOTCH);
        } else {
            INotch notch = new XiaomiNotch();
            sINotchMap.put(XM_NOTCH, notch);
            return notch;
        }
    }

    private static INotch getVivoNotch() {
        if (sINotchMap.containsKey(VO_NOTCH)) {
            return sINotchMap.get(VO_NOTCH);
        } else {
            INotch notch = new VivoNotch();
            sINotchMap.put(VO_NOTCH, notch);
            return notch;
        }
    }

    private static INotch getOppoNotch() {
        if (sINotchMap.containsKey(OP_NOTCH)) {
            return sINotchMap.get(OP_NOTCH);
        } else {
            INotch notch = new OppoNotch();
            sINotchMap.put(OP_NOTCH, notch);
            return notch;
        }
    }

    private static INotch getMeizuNotch() {
        if (sINotchMap.containsKey(MZ_NOTCH)) {
            return sINotchMap.get(MZ_NOTCH);
        } else {
            INotch notch = new MeizuNotch();
            sINotchMap.put(MZ_NOTCH, notch);
            return notch;
        }
    }

    private static INotch getHWNotch() {
        if (sINotchMap.containsKey(HW_NOTCH)) {
            return sINotchMap.get(HW_NOTCH);
        } else {
            INotch notch = new HuaweiNotch();
            sINotchMap.put(HW_NOTCH, notch);
            return notch;
        }
    }

    /**
     * 获取android P的Notch解决方案
     *
     * @return INotch
     */
    public static INotch getAndroidPNotch() {
        // Stored under its own key, so it sits alongside whichever ROM handler getDeviceNotch
        // cached and never replaces it.
        if (sINotchMap.containsKey(ANDROID_P_NOTCH)) {
            return sINotchMap.get(ANDROID_P_NOTCH);
        } else {
            INotch notch = new AndroidPNotch();
            sINotchMap.put(ANDROID_P_NOTCH, notch);
            return notch;
        }
    }
}
