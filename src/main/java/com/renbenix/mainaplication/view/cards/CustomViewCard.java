/*
 * Holds a title, a description and an arbitrary content view for a card laid out with
 * material_custom_view_card_layout; CustomViewCardView places the content view into the card when
 * it builds.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.events.BusProvider;
import com.renbenix.mainapp.R;

public class CustomViewCard extends BasicCard {

    private String title;
    private String description;
    private View contentView;

    public CustomViewCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_custom_view_card_layout;
    }

    /**
     * Unlike the text setters, swapping the content view announces a data-set change through
     * BusProvider so the list can rebuild with the new view. Title and description changes wait
     * for the next rebuild.
     */
    public void setContentView(View view) {
        contentView = view;
        BusProvider.dataSetChanged();
    }

    public void setTitleText(String text) {
        title = text;
    }

    public void setDescriptionText(String text) {
        this.description = text;
    }

    public View getContentView() {
        return contentView;
    }

    public String getTitleText() {
        return title;
    }

    public String getDescriptionText() {
        return description;
    }
}
