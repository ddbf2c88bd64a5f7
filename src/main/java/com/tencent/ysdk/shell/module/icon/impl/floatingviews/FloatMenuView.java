/*
 * Menu that opens from the icon, rebuilt in code from FloatMenu's items; each row shows a title,
 * an image and a red point. At most one row is selected. Clicking a row moves the selection, marks
 * the item read, refreshes the row's dot, opens the item's URL in the H5 view and reports a click
 * event. When that page closes, onFloatMenuClose clears the selection while the menu stays
 * visible.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleStat;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.stat.StatConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击icon后展开的悬浮菜单，每个菜单项打开它的H5页面
 */
public class FloatMenuView extends LinearLayout {
    private static final String TAG = "FloatMenuView";
    private static final String UI_LAYOUT_FLOAT_MENU = "com_tencent_ysdk_icon_float_menu_view";
    private static final String UI_ID_ITEM_LAYOUT = "com_tencent_ysdk_icon_float_view_vertical_Item";

    /**
     * Not changed by this class; whoever adds the view to a window sets it.
     */
    public boolean hasBeenAdded = false;

    private LinearLayout mItemLayout;
    /**
     * Always set or cleared together with mSelectedView, so deselecting can reach the right row
     * view.
     */
    private MenuItem mSelectedItem;
    private MenuItemView mSelectedView;

    public FloatMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_FLOAT_MENU), this);
        mItemLayout = findViewById(Res.id(UI_ID_ITEM_LAYOUT));
    }

    /**
     * 按当前菜单数据重建菜单项
     */
    public void updateViewContent() {
        // The old rows are discarded, so any selection that pointed at them is cleared as well.
        mItemLayout.removeAllViews();
        mSelectedItem = null;
        mSelectedView = null;
        // A copy from FloatMenu, so a menu update arriving during the loop does not change what is
        // built.
        List<MenuItem> items = FloatMenu.getMenuInstance().getMenuItems();
        for (final MenuItem item : items) {
            final MenuItemView itemView = new MenuItemView(getContext());
            itemView.itemWord.setText(item.getTitle());
            item.setBitmapToImgView(itemView.itemIcon, false);
            itemView.setRed(item.isNew());
            // Each listener captures its own item and row, so the click handler needs no lookup.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, itemView);
                }
            });
            mItemLayout.addView(itemView);
        }
    }

    private void onItemClick(MenuItem item, MenuItemView itemView) {
        Logger.d(TAG, "onItemClick " + item.toString());
        // The previous row is deselected first, so exactly one row stays highlighted.
        if (mSelectedItem != null) {
            mSelectedItem.setSelected(mSelectedView, false);
        }
        mSelectedItem = item;
        mSelectedView = itemView;
        item.setSelected(itemView, true);

        // 点击即已读
        IconRedPointManager.stateUpdate(item.getIconID(), item.getTs());
        // The dot is read back from the item after the read-state update rather than set off
        // directly.
        itemView.setRed(item.isNew());

        // The page opens before the stat report, so a reporting problem cannot come before
        // navigation.
        IconManager.getInstance().loadUrlInH5(item.getJumpUrl());

        Map<String, String> params = new HashMap<>();
        params.put(IconModuleStat.PARA_FLOAT_ITEM_NAME, item.getTitle());
        params.put(IconModuleStat.PARA_FLOAT_ITEM_URL, item.getJumpUrl());
        IconModuleStat.reportIconEvent(IconModuleStat.EVENT_FLOAT_ITEM_ONCLICK, 0, "itemClick", params,
                StatConstants.EventType.Click, IconModuleStat.PARAM_FLOAT_WINDOW_TAB_TARGET);
    }

    /**
     * 菜单项打开的页面被关闭，菜单仍然展示，取消选中
     */
    public void onFloatMenuClose() {
        // Does nothing when no row is selected, so repeated close events are harmless.
        if (mSelectedItem != null) {
            mSelectedItem.setSelected(mSelectedView, false);
            mSelectedItem = null;
            mSelectedView = null;
        }
    }

    public void showView(boolean show) {
        // GONE rather than INVISIBLE, so a hidden menu takes no layout space.
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * point 为刘海矫正后的菜单位置，菜单靠左，只需要x
     */
    public void adjustNotchIfExist(WindowManager.LayoutParams params, Point point) {
        // Only x is copied from the corrected point; params.y keeps its earlier value.
        params.x = point.x;
    }
}
