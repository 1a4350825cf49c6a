/*
 * Renders a CustomTaskCard. bindCard fills the title, device and execute-time texts and applies
 * any colour other than -1. It sets the image either from a URL through Picasso or from the card's
 * drawables. Last, it puts the card's click listener and tag on the whole card view.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.model.Card;
import com.renbenix.mainapp.R;
import com.squareup.picasso.Picasso;

public class CustomTaskCardView extends BaseCardItemView {

    public CustomTaskCardView(Context context) {
        super(context);
    }

    public CustomTaskCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTaskCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindCard(CustomTaskCard card) {
        super.build(card);
        final TextView titleTextView = (TextView) this.findViewById(R.id.titleTextView);
        titleTextView.setText(card.getTitle());
        // -1 is the card's default for no colour, and with it the layout's colour stays.
        if (card.getTitleColor() != -1) {
            titleTextView.setTextColor(card.getTitleColor());
        }
        TextView devicetextView = (TextView) this.findViewById(R.id.descriptionTextViewofDevice);
        devicetextView.setText(card.getDeviceDescription());
        if (card.getDeviceColor() != -1) {
            devicetextView.setTextColor(card.getDeviceColor());
        }
        TextView excutetextView = (TextView) this.findViewById(R.id.descriptionTextViewofExcuteTime);
        excutetextView.setText(card.getExecuteTime());
        if (card.getExecuteTimeColor() != -1) {
            excutetextView.setTextColor(card.getExecuteTimeColor());
        }

        ImageView imageView = (ImageView) this.findViewById(R.id.imageView);
        // The layout may lack an image view, in which case image handling is skipped.
        if (imageView != null) {
            // A non-empty URL is loaded into the view asynchronously. Otherwise the icon becomes
            // the image and the placeholder the background; either may be null.
            if (card.getImageUrl() != null && !card.getImageUrl().isEmpty()) {
                Picasso.with(getContext()).
                        load(card.getImageUrl()).
                        into(imageView);
            } else {
                imageView.setImageDrawable(card.getIcon());
                imageView.setBackground(card.getPlaceholder());
            }
        }

        // The listener and tag go on this whole view, so a tap anywhere on the card fires the
        // listener and the handler can read the task back with getTag().
        this.setOnClickListener(card.getClickListener());
        this.setTag(card.getTagObject());
    }

    @Override
    public final void build(BasicCard card) {
        CustomTaskCardView.this.bindCard((CustomTaskCard) card);
    }

    @Override
    public final void build(Card card) {
        CustomTaskCardView.this.bindCard((CustomTaskCard) card);
    }

}
