package com.dexafree.materialList.cards.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dexafree.materialList.cards.OnButtonPressListener;
import com.dexafree.materialList.cards.WelcomeCard;

/**
 * Stand-in for MaterialList's WelcomeCardItemView, built in code: title, subtitle and description
 * in white on the card's background colour, then the button.
 */
public class WelcomeCardItemView extends BaseCardItemView<WelcomeCard> {
	private final TextView mTitle;
	private final TextView mSubtitle;
	private final TextView mDescription;
	private final Button mButton;

	/**
	 * The views are made here in code. The library inflates its own welcome card layout instead.
	 */
	public WelcomeCardItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = Math.round(16 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		mTitle = addText(22);
		mSubtitle = addText(16);
		mDescription = addText(14);
		mButton = new Button(context);
		mButton.setBackgroundColor(Color.TRANSPARENT);
		addView(mButton);
	}

	private TextView addText(float size) {
		TextView view = new TextView(getContext());
		view.setTextColor(Color.WHITE);
		view.setTextSize(size);
		addView(view);
		return view;
	}

	@Override
	public void build(final WelcomeCard card) {
		super.build(card);
		setBackgroundColor(card.getBackgroundColor());
		mTitle.setText(card.getTitle());
		mSubtitle.setText(card.getSubtitle());
		mDescription.setText(card.getDescription());
		if (card.getDescriptionColor() != -1) {
			mDescription.setTextColor(card.getDescriptionColor());
		}
		mButton.setText(card.getButtonText());
		mButton.setTextColor(card.getButtonTextColor());
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				OnButtonPressListener listener = card.getOnButtonPressedListener();
				if (listener != null) {
					listener.onButtonPressedListener(view, card);
				}
			}
		});
	}
}
