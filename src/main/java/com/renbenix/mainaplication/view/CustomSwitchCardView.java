/*
 * Displays a CustomSwitchCard. bindCard stores the card, finds the views and fills them through
 * onNotifyDataSetChanged. While the view is attached to a window, both the view and its card
 * subscribe to the Otto bus. On each DataSetChangedEvent the card can refresh its state and the
 * view redraws the title, description and toggle from it.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.events.BusProvider;
import com.dexafree.materialList.events.DataSetChangedEvent;
import com.dexafree.materialList.model.Card;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;
import com.zcw.togglebutton.ToggleButton;

/**
 * Switch card ui
 */
public class CustomSwitchCardView extends BaseCardItemView {

    private TextView titleView;

    private TextView descriptionView;

    private ToggleButton toggleView;
    public CustomSwitchCard card;
    public CustomSwitchCardView(Context context) {
        super(context);
    }

    public CustomSwitchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindCard(CustomSwitchCard card) {
        super.build(card);
        this.card = card;
        this.titleView = (TextView) this.findViewById(R.id.titleTextView);
        this.toggleView = (ToggleButton) this.findViewById(R.id.switchView);
        this.descriptionView = (TextView) this.findViewById(R.id.descriptionTextView);
        // The toggle only displays the state. Taps fall through to the surrounding layout, whose
        // listener comes from the card.
        toggleView.setClickable(false);

        findViewById(R.id.layout).setOnClickListener(card.getClickListener());

        // Fills the views right away instead of waiting for the first bus event.
        onNotifyDataSetChanged(null);
    }

    @Override
    public final void build(BasicCard card) {
        this.bindCard((CustomSwitchCard) card);
    }

    @Override
    public final void build(Card card) {
        this.bindCard((CustomSwitchCard) card);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registers the card stored by bindCard, so binding must come before attachment.
        // Detaching unregisters both, so a detached view stops receiving events.
        BusProvider.register((Object) card);
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.unregister(this);
        BusProvider.unregister(card);
    }

    /**
     * This reads card and the views cached by bindCard, so it should only run after a bind. The
     * description is GONE when empty or null, so it takes no space.
     */
    @Subscribe
    public void onNotifyDataSetChanged(DataSetChangedEvent event) {
        if(TextUtils.isEmpty(card.getDescription())) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(card.getDescription());
        }
        titleView.setText(card.getTitle());

        // toggleOn or toggleOff runs on every refresh, even when the state has not changed.
        if (card.isChecked()) {
            toggleView.toggleOn();
        } else {
            toggleView.toggleOff();
        }
    }
}
