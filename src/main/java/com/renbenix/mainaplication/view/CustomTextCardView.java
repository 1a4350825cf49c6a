/*
 * Binds a CustomTextCard to its layout. It sets the title text, puts the card's click listener on
 * the R.id.layout container, and hides the description view when the description is null or empty.
 * Both a(...) overrides cast to CustomTextCard, so binding any other card type throws
 * ClassCastException.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.model.Card;
import com.renbenix.mainapp.R;

public class CustomTextCardView extends BaseCardItemView {

    public CustomTextCardView(Context context) {
        super(context);
    }

    public CustomTextCardView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public CustomTextCardView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }


    private void bindTextCard(CustomTextCard card) {


        // The superclass a(...) runs first, before this card's own fields are applied to the
        // views.
        super.a(card);

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);


        titleTextView.setText(card.getTitle());
        findViewById(R.id.layout).setOnClickListener(card.getClickListener());

        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);

        if (TextUtils.isEmpty(card.getDescription())) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly because this view may have been made GONE by an earlier
            // bind with an empty description.
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(card.getDescription());
        }


    }

    @Override
    public final void a(BasicCard card) {
        bindTextCard((CustomTextCard) card);
    }

    @Override
    public final void a(Card card) {
        bindTextCard((CustomTextCard) card);
    }
}
