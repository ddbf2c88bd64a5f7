/*
 * Menu entry view that inflates its layout, looked up by resource name through Res, into itself
 * and keeps references to the icon, label and red-dot children; MenuItem sets the picture through
 * the package-visible itemIcon.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.res.Res;

public class MenuItemView extends RelativeLayout {
    private static final String UI_LAYOUT_ITEM_VIEW = "com_tencent_ysdk_icon_item_view";

    private static final String UI_ID_ITEM = "com_tencent_ysdk_icon_item_icon";
    private static final String UI_ID_WORD = "com_tencent_ysdk_icon_item_word";
    private static final String UI_ID_RED = "com_tencent_ysdk_icon_item_red";

    protected ImageView itemIcon;
    protected TextView itemWord;
    protected ImageView itemRed;

    public MenuItemView(Context context){
        super(context);
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_ITEM_VIEW),this);
        initView();
    }

    private void initView(){
        itemIcon = findViewById(Res.id(UI_ID_ITEM));
        itemWord = findViewById(Res.id(UI_ID_WORD));
        itemRed = findViewById(Res.id(UI_ID_RED));
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so hiding it does not shift the icon or
     * label.
     */
    public void setRed(boolean hasRed){
        if (hasRed) {
            itemRed.setVisibility(VISIBLE);
        } else {
            itemRed.setVisibility(INVISIBLE);
        }
    }

}
