package com.renbenix.mainaplication.view;

import android.content.Context;
import android.text.TextUtils;

import com.dexafree.materialList.cards.BasicListCard;
import com.renbenix.mainapp.R;

public class CustomListCard extends BasicListCard {
    public CustomListCard(Context context) {
        super(context);
    }

    /**
     * True only when getDescription() returns non-null, non-empty text.
     */
    public final boolean s() {
        return !TextUtils.isEmpty(getDescription());
    }

    @Override
    public final int getLayout() {
        return R.layout.custom_material_basic_list_card_layout;
    }

}
