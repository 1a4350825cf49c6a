/*
 * Holds the title, description and click listener for a text card laid out with
 * material_text_card_layout. The setters only store values; CustomTextCardView reads them through
 * the getters when it builds the view.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.R;

public class CustomTextCard extends BasicCard {

    private String title;
    private String description;
    private View.OnClickListener clickListener;

    public CustomTextCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_text_card_layout;
    }

    /**
     * A null listener is accepted and leaves the card's layout without a click handler when the
     * view is built.
     */
    public void setClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    public void setTitleText(String text) {
        title = text;
    }

    public void setDescriptionText(String text) {
        this.description = text;
    }

    public String getTitleText() {
        return title;
    }


    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getDescriptionText() {
        return description;
    }

}
