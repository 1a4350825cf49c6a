/*
 * Holds a title, a description and an arbitrary View. CustomViewCardView places that View inside
 * its container when it binds, and g() returns material_custom_view_card_layout.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.events.BusProvider;
import com.renbenix.mainapp.R;

public class CustomViewCard extends BasicCard {


    private String title;
    private String description;
    /**
     * This same View instance is added again on each bind. An Android View can have only one
     * parent at a time.
     */
    private View view;

    public CustomViewCard(Context context) {
        super(context);
    }


    public final void setView(View view) {
        this.view = view;
        BusProvider.a();
    }

    public final View getView() {
        return view;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }


    public final String getDescription() {
        return description;
    }

    @Override
    public final int g() {
        return R.layout.material_custom_view_card_layout;
    }
}
