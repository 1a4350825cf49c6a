/*
 * Renders a CustomInfoCard. Both build overloads cast the card and pass it to bindCard, which
 * copies the card's three texts into their views. Whether the card has a click listener decides
 * both the click handler and the more icon.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.model.Card;
import com.renbenix.mainapp.R;

public class CustomInfoCardView extends BaseCardItemView {

    public CustomInfoCardView(Context context) {
        super(context);
    }

    public CustomInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInfoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindCard(CustomInfoCard card) {
        super.build(card);
        final TextView titleTextView = (TextView) this.findViewById(R.id.titleTextView);
        TextView subtitleTextView = (TextView) this.findViewById(R.id.subtitleTextView);
        TextView descriptionTextView = (TextView) this.findViewById(R.id.descriptionTextView);
        ImageView moreImageView = (ImageView) this.findViewById(R.id.card_menu_more);
        View clickArea = this.findViewById(R.id.clickare);
        titleTextView.setText(card.getTitle());
        subtitleTextView.setText(card.getSubtitle());
        descriptionTextView.setText(card.getDescription());
        // This is set even when the listener is null, so a recycled view drops the listener of the
        // card it showed before.
        clickArea.setOnClickListener(card.getClickListener());
        // The more icon marks the card as tappable. With a listener it is VISIBLE; with null it is
        // GONE and takes no space. Both branches set the visibility explicitly, so a reused view
        // never keeps the previous card's icon state.
        if(card.getClickListener() != null) {
            moreImageView.setVisibility(VISIBLE);
        } else {
            moreImageView.setVisibility(GONE);
        }

    }

    @Override
    public final void build(BasicCard card) {
        this.bindCard((CustomInfoCard) card);
    }

    @Override
    public final void build(Card card) {
        this.bindCard((CustomInfoCard) card);
    }
}
