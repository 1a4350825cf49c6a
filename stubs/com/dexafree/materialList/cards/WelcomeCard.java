package com.dexafree.materialList.cards;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for MaterialList's WelcomeCard: a title, subtitle and description over the background
 * colour, with one button that calls the OnButtonPressListener.
 */
public class WelcomeCard extends SimpleCard {
	private String mSubtitle;
	private String mButtonText;
	private int mButtonTextColor = Color.WHITE;
	private OnButtonPressListener mListener;

	public WelcomeCard(Context context) {
		super(context);
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}

	public String getButtonText() {
		return mButtonText;
	}

	public void setButtonText(String buttonText) {
		mButtonText = buttonText;
	}

	public int getButtonTextColor() {
		return mButtonTextColor;
	}

	public void setButtonTextColor(int color) {
		mButtonTextColor = color;
	}

	public void setButtonTextColorRes(int colorId) {
		setButtonTextColor(getResources().getColor(colorId));
	}

	public OnButtonPressListener getOnButtonPressedListener() {
		return mListener;
	}

	public void setOnButtonPressedListener(OnButtonPressListener listener) {
		mListener = listener;
	}

	/**
	 * No layout resource: MaterialListView builds a WelcomeCardItemView in code for 0.
	 */
	@Override
	public int getLayout() {
		return 0;
	}
}
