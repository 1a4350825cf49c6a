/*
 * Binds a CustomIRSetCard to its layout. Both build overloads cast the card and pass it to
 * bindCard, which runs the base binding, sets a fixed title and attaches the card's redownload and
 * share listeners to the two icons. A card of any other class fails the cast.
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

public class CustomIRSetCardView extends BaseCardItemView {
    private TextView titleView;
    private ImageView redownloadView;
    private ImageView shareView;

    public CustomIRSetCardView(Context context) {
        super(context);
    }

    public CustomIRSetCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomIRSetCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The title text is hard-coded here, so it replaces whatever the base binding put in
     * titleTextView. Listeners are read only at bind time, so a listener set on the card later
     * takes effect on the next bind.
     */
    private void bindCard(CustomIRSetCard card) {
        super.build(card);
        this.titleView = (TextView) this.findViewById(R.id.titleTextView);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText("红外数据设置");

        redownloadView = (ImageView) findViewById(R.id.redownload);
        shareView = (ImageView) findViewById(R.id.share);
        redownloadView.setOnClickListener(card.getRedownloadListener());
        shareView.setOnClickListener(card.getShareListener());
    }

    @Override
    public final void build(BasicCard card) {
        this.bindCard((CustomIRSetCard) card);
    }

    @Override
    public final void build(Card card) {
        this.bindCard((CustomIRSetCard) card);
    }
}
