/*
 * Full-screen layer shown while the icon is dragged, with a removal target near the bottom.
 * isInRange tests a drop point against an enlarged area around that target, and changeFocus
 * highlights the target through its selected state.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ysdk.shell.libware.ui.res.Res;

/**
 * 拖动icon时出现的全屏背景，底部是"拖到此处隐藏"的区域
 */
public class FloatMenuBG extends FrameLayout {
    private static final String UI_LAYOUT_FLOAT_MENU_BG = "com_tencent_ysdk_icon_floatmenu_bg";
    private static final String UI_ID_REMOVE_ICON = "com_tencent_ysdk_icon_movetoremove_icon";

    /**
     * Not changed by this class; whoever adds or removes the view to a window keeps it up to date.
     */
    public boolean isAdded = false;

    private View mRemoveIcon;
    /**
     * Reused on every isInRange call so frequent drag events allocate nothing.
     */
    private int[] mLocation = new int[2];
    private Rect mRange = new Rect();

    public FloatMenuBG(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_FLOAT_MENU_BG), this);
        mRemoveIcon = findViewById(Res.id(UI_ID_REMOVE_ICON));
    }

    /**
     * (x, y) 为窗口坐标；隐藏区域向四周各放宽半个区域大小
     */
    public boolean isInRange(int x, int y) {
        // A width of 0 means the target has not been laid out yet, so no point can count as
        // inside.
        if (mRemoveIcon.getWidth() == 0) {
            return false;
        }
        mRemoveIcon.getLocationInWindow(mLocation);
        int w = mRemoveIcon.getWidth();
        int h = mRemoveIcon.getHeight();
        // The area is twice the target's size and centred on it. For example, a 60x60 target at
        // (100, 800) gives left 70, top 770, right 190 and bottom 890; Rect.contains counts the
        // left and top edges as inside and the right and bottom edges as outside.
        mRange.set(mLocation[0] - w / 2, mLocation[1] - h / 2, mLocation[0] + w * 3 / 2, mLocation[1] + h * 3 / 2);
        return mRange.contains(x, y);
    }

    /**
     * icon进入隐藏区域时高亮
     */
    public void changeFocus(boolean isFocus) {
        mRemoveIcon.setSelected(isFocus);
    }
}
