/*
 * Binds a CustomTextCard to its views: build puts the card's title in the title view, hands the
 * card's click listener to the root layout, and shows the description only when it has text.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.R;

public class CustomTextCardView extends BaseCardItemView<CustomTextCard> {

    public CustomTextCardView(final Context context) {
        super(context);
    }

    public CustomTextCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextCardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final CustomTextCard card) {
        super.build(card);

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(card.getTitleText());

        // Set on every build, so a recycled view never keeps a previous card's listener; a null
        // listener removes any handler.
        findViewById(R.id.layout).setOnClickListener(card.getClickListener());

        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        // TextUtils.isEmpty treats null and empty text alike, and GONE also frees the view's
        // space. The else branch must set VISIBLE again because the view may have been hidden for
        // an earlier card.
        if(TextUtils.isEmpty(card.getDescriptionText())) {
            descriptionTextView.setVisibility(GONE);
        } else {
            descriptionTextView.setVisibility(VISIBLE);
            descriptionTextView.setText(card.getDescriptionText());
        }

    }
}
