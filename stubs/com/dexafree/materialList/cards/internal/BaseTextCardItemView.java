package com.dexafree.materialList.cards.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dexafree.materialList.cards.SimpleCard;

/**
 * Stand-in for MaterialList's BaseTextCardItemView: also writes the card's title and description
 * into the layout's titleTextView and descriptionTextView, where present.
 */
public abstract class BaseTextCardItemView<T extends SimpleCard> extends BaseCardItemView<T> {
	public BaseTextCardItemView(Context context) {
		super(context);
	}

	public BaseTextCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTextCardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void build(T card) {
		super.build(card);
		setText("titleTextView", card.getTitle());
		setText("descriptionTextView", card.getDescription());
	}

	private void setText(String idName, String text) {
		int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
		TextView view = id == 0 ? null : (TextView) findViewById(id);
		if (view != null) {
			view.setText(text);
		}
	}
}
