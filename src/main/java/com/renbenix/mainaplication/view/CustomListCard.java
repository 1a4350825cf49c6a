package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.dexafree.materialList.cards.BasicListCard;
import com.renbenix.mainapp.R;

public class CustomListCard extends BasicListCard {
    private Drawable menuIcon;
    private View.OnClickListener menuClickListener;

    public CustomListCard(Context context) {
        super(context);
    }

    /**
     * The notice is shown as the card's description; null hides it.
     */
    public final void setNoticeText(String text) {
        setDescription(text);
    }

    /**
     * The menu icon shows only while an icon is set.
     */
    public final void setMenuIcon(Drawable icon) {
        menuIcon = icon;
    }

    public final void setOnMenuClickListener(View.OnClickListener listener) {
        menuClickListener = listener;
    }

    public final Drawable getMenuIcon() {
        return menuIcon;
    }

    public final View.OnClickListener getOnMenuClickListener() {
        return menuClickListener;
    }

    /**
     * True only when getDescription() returns non-null, non-empty text.
     */
    public final boolean hasDescription() {
        return !TextUtils.isEmpty(getDescription());
    }

    @Override
    public final int getLayout() {
        return R.layout.custom_material_basic_list_card_layout;
    }

}
