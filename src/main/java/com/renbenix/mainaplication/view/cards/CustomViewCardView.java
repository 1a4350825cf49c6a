/*
 * Binds a CustomViewCard to its views. build sets the title and shows the description only when it
 * has text. It then moves the card's content view into the viewcontainer layout.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.R;

public class CustomViewCardView extends BaseCardItemView<CustomViewCard> {
    public CustomViewCardView(Context context) {
        super(context);
    }

    public CustomViewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CustomViewCard card) {
        super.build(card);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.viewcontainer);

        titleTextView.setText(card.getTitleText());

        if(TextUtils.isEmpty(card.getDescriptionText())) {
            descriptionTextView.setVisibility(GONE);
        } else {
            descriptionTextView.setVisibility(VISIBLE);
            descriptionTextView.setText(card.getDescriptionText());
        }

        // The container is emptied on every build so a recycled view never keeps a previous card's
        // content.
        contentLayout.removeAllViews();
        if(card.getContentView() != null){
            View contentView = card.getContentView();
            // A view can have only one parent, and addView throws if it already has one. The
            // content view is therefore detached from wherever it sits before being added here,
            // for example the container of another card view that built this card earlier.
            if(contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            contentLayout.addView(contentView);
        }
    }
}
