package com.dexafree.materialList.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for MaterialList's CardItemView: the root view of a card layout, which MaterialListView
 * fills from its card through build.
 */
public class CardItemView<T extends Card> extends LinearLayout {
	public CardItemView(Context context) {
		super(context);
	}

	public CardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows card in this view. Called again with another card when the list reuses the view.
	 */
	public void build(T card) {
	}
}
