/*
 * Model holding a title, subtitle, description and optional click listener for the info-card
 * layout. CustomInfoCardView reads these getters when it binds. The setters only store values, so
 * a change shows after the next bind.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.R;

public class CustomInfoCard extends BasicCard {
    private String title;
    private String description;
    private String subtitle;
    /**
     * A null listener matters: the view then hides its more icon and leaves the click area without
     * a handler.
     */
    private View.OnClickListener clickListener;

    public CustomInfoCard(Context context) {
        super(context);
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public final String getTitle() {
        return title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getSubtitle() { return subtitle; }

    public final String getDescription() { return description; }

    public final View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public final int getLayout() {
        return R.layout.material_info_card_layout;
    }
}
