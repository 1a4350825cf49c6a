package com.dexafree.materialList.cards;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.dexafree.materialList.events.BusProvider;
import com.dexafree.materialList.model.Card;

/**
 * Stand-in for MaterialList's BasicCard: a card with a background colour and access to its
 * context's resources.
 */
public abstract class BasicCard extends Card {
	private final Context mContext;
	private int mBackgroundColor = Color.WHITE;

	public BasicCard(Context context) {
		mContext = context;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		BusProvider.dataSetChanged();
	}

	public void setBackgroundColorRes(int colorId) {
		setBackgroundColor(getResources().getColor(colorId));
	}

	protected String getString(int id) {
		return mContext.getString(id);
	}

	protected Resources getResources() {
		return mContext.getResources();
	}
}
