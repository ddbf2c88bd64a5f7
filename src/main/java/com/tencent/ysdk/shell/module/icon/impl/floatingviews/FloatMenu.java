/*
 * Process-wide holder of the menu data delivered by the server. It holds the items, the tag sent
 * back on the next request, whether the icon may show at all, a sandbox switch and the icon's
 * red-point flag. updateMenu replaces everything at once under the object lock, and getMenuItems
 * hands out copies so callers never share the stored list.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗菜单数据：服务器下发的菜单项、icon是否可以展示、icon红点
 */
public class FloatMenu {
    /**
     * Created lazily by double-checked locking; it lives for the life of the process.
     */
    private static volatile FloatMenu instance;

    private List<MenuItem> mMenuItems = new ArrayList<>();
    private String mMenuTag = "";
    // 服务器下发前不展示
    private boolean mIconCanBeShowed = false;
    // 沙箱环境下不展示
    private boolean mSandboxIconCanBeShowed = true;
    private boolean mIconIsNew = false;

    private FloatMenu() {
    }

    public static FloatMenu getMenuInstance() {
        if (instance == null) {
            synchronized (FloatMenu.class) {
                if (instance == null) {
                    instance = new FloatMenu();
                }
            }
        }
        return instance;
    }

    /**
     * 保存拉取到的菜单，有任一菜单项有新红点时icon显示红点
     */
    public synchronized void updateMenu(GetMenuResponse response) {
        mIconCanBeShowed = response.iconCanBeShowed;
        mMenuTag = response.mMenuTag;
        mMenuItems = new ArrayList<>(response.mItems);
        boolean isNew = response.iconIsNew;
        for (MenuItem item : mMenuItems) {
            isNew |= item.isNew();
        }
        mIconIsNew = isNew;
    }

    /**
     * Returns a copy so callers can iterate while updateMenu swaps the list.
     */
    public synchronized List<MenuItem> getMenuItems() {
        return new ArrayList<>(mMenuItems);
    }

    public String getMenuTag() {
        return mMenuTag;
    }

    public boolean isIconCanBeShowed() {
        return mIconCanBeShowed;
    }

    public boolean isSandboxIconCanBeShowed() {
        return mSandboxIconCanBeShowed;
    }

    public void setSandboxIconCanBeShowed(boolean canBeShowed) {
        mSandboxIconCanBeShowed = canBeShowed;
    }

    public boolean getIconIsNew() {
        return mIconIsNew;
    }

    /**
     * Lets callers raise or clear the red point without a new menu reply.
     */
    public void setIconIsNew(boolean isNew) {
        mIconIsNew = isNew;
    }
}
