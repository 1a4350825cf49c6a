package com.dexafree.materialList.cards.internal;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.model.CardItemView;

/**
 * Stand-in for MaterialList's BaseCardItemView: paints the view with id cardView, when the layout
 * has one, in the card's background colour.
 */
public abstract class BaseCardItemView<T extends BasicCard> extends CardItemView<T> {
	public BaseCardItemView(Context context) {
		super(context);
	}

	public BaseCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseCardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void build(T card) {
		super.build(card);
		int id = getResources().getIdentifier("cardView", "id", getContext().getPackageName());
		View cardView = id == 0 ? null : findViewById(id);
		if (cardView instanceof CardView) {
			((CardView) cardView).setCardBackgroundColor(card.getBackgroundColor());
		} else if (cardView != null) {
			cardView.setBackgroundColor(card.getBackgroundColor());
		}
	}
}
