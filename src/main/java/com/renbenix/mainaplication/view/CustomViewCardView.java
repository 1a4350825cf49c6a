/*
 * Binds a CustomViewCard by setting the title and showing or hiding the description depending on
 * whether it is empty. It then replaces the contents of the R.id.viewcontainer layout with the
 * card's view. Both a(...) overrides cast to CustomViewCard, so any other card type throws
 * ClassCastException.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.model.Card;
import com.renbenix.mainapp.R;

public class CustomViewCardView extends BaseCardItemView {

    public CustomViewCardView(Context context) {
        super(context);
    }

    public CustomViewCardView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public CustomViewCardView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }


    private void bindViewCard(CustomViewCard card) {


        super.a(card);

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);

        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);

        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.viewcontainer);


        titleTextView.setText(card.getTitle());

        if (TextUtils.isEmpty(card.getDescription())) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(card.getDescription());
        }

        // Clearing first removes views left from an earlier card on a reused view. It also
        // detaches the card's own view before it is re-added on a repeat bind, since addView
        // throws IllegalStateException for a view that still has a parent.
        viewContainer.removeAllViews();
        if (card.getView() != null) {
            viewContainer.addView(card.getView());
        }

    }

    @Override
    public final void a(BasicCard card) {
        bindViewCard((CustomViewCard) card);
    }

    @Override
    public final void a(Card card) {
        bindViewCard((CustomViewCard) card);
    }
}
