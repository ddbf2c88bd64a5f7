/*
 * Saves per-account icon state through ObjectStorageHelper: the icon's x and y position, how many
 * times it was closed, and the close-tip mode. Each key is a fixed prefix followed by the openId,
 * so each account keeps its own values. Reads return a default when nothing is stored or the
 * stored value is not an Integer.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import com.tencent.ysdk.shell.module.msgbox.impl.ObjectStorageHelper;

public class IconViewStorageHelper {
    private static final String TAG = "IconViewStorageHelper";

    // 保存IconView位置信息的key标识
    private static final String ICON_TAG = "YSDK_ICON_VIEW";
    /**
     * Keys become, for example, "YSDK_ICON_VIEW_X" followed by the openId; a null openId is joined
     * as the text "null".
     */
    private static final String LOCATION_X_TAG = ICON_TAG + "_X";
    private static final String LOCATION_Y_TAG = ICON_TAG + "_Y";

    // 保存IconView关闭次数和关闭提示的key标识
    private static final String TAG_ICON_CLOSE_COUNT = "YSDK_ICON_CLOSE_COUNT";
    private static final String TAG_ICON_NO_MORE_TIPS = "YSDK_ICON_CLOSE_NO_MORE_TIPS";

    private IconViewStorageHelper() {
    }

    /**
     * 保存icon位置
     *
     * @param openId 账号id
     * @param x x坐标
     * @param y y坐标
     */
    public static void updateIconViewLocation(String openId, int x, int y) {
        // x坐标写入持久化文件
        saveLocationInStorage(LOCATION_X_TAG + openId, x);
        // y坐标写入持久化文件
        saveLocationInStorage(LOCATION_Y_TAG + openId, y);
    }

    public static int getLocationXFromStorage(String openId) {
        return readLocationFromStorage(LOCATION_X_TAG + openId);
    }

    public static int getLocationYFromStorage(String openId) {
        return readLocationFromStorage(LOCATION_Y_TAG + openId);
    }

    /**
     * -1 means no saved position, and a caller cannot tell it apart from a stored -1.
     */
    private static int readLocationFromStorage(String key) {
        Object val = ObjectStorageHelper.read(key);
        if (!(val instanceof Integer)) {
            return -1;
        }
        return (int) val;
    }

    private static void saveLocationInStorage(String key, int val) {
        ObjectStorageHelper.save(key, val);
    }

    /**
     *
     * @param openId 账号id
     * @return icon关闭次数
     */
    public static int getIconCloseCount(String openId) {
        // A missing or non-Integer entry reads as 0, so counting starts from zero for a new
        // account.
        Object val = ObjectStorageHelper.read(TAG_ICON_CLOSE_COUNT + openId);
        if (!(val instanceof Integer)) {
            return 0;
        }
        return (int) val;
    }

    /**
     *
     * @param openId 账号id
     * @param val icon关闭次数
     */
    public static void saveIconCloseCount(String openId, int val) {
        ObjectStorageHelper.save(TAG_ICON_CLOSE_COUNT + openId, val);
    }

    /**
     * 获取icon平台面板关闭提示的模式
     *
     * @return 模式，未保存时为-1
     */
    public static int getIconCloseTipMode(String openId) {
        // -1 here means no mode has been saved for this account yet.
        Object val = ObjectStorageHelper.read(TAG_ICON_NO_MORE_TIPS + openId);
        if (!(val instanceof Integer)) {
            return -1;
        }
        return (int) val;
    }

    /**
     * 保存icon关闭提示的模式
     *
     * @param mode 提示模式
     */
    public static void saveIconTipsMode(String openId, int mode) {
        ObjectStorageHelper.save(TAG_ICON_NO_MORE_TIPS + openId, mode);
    }
}
