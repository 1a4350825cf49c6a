/*
 * Holds a title, an optional description and a click listener for a text card. CustomTextCardView
 * reads these through the getters each time it binds, and g() returns material_text_card_layout.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.R;

public class CustomTextCard extends BasicCard {

    private String title;
    private String description;
    /**
     * Set on the R.id.layout view at every bind. Null leaves that view without a click listener.
     */
    private View.OnClickListener clickListener;

    public CustomTextCard(Context context) {
        super(context);
    }

    public final void setClickListener(View.OnClickListener clickListener) {

        this.clickListener = clickListener;

    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }


    public final View.OnClickListener getClickListener() {
        return clickListener;
    }


    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final int g() {
        return R.layout.material_text_card_layout;
    }
}
