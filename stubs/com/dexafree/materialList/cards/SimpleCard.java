package com.dexafree.materialList.cards;

import android.content.Context;

import com.dexafree.materialList.events.BusProvider;

/**
 * Stand-in for MaterialList's SimpleCard: a card with a title and a description, which
 * BaseTextCardItemView shows.
 */
public abstract class SimpleCard extends BasicCard {
	private String mTitle;
	private String mDescription;
	private int mDescriptionColor = -1;

	public SimpleCard(Context context) {
		super(context);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
		BusProvider.dataSetChanged();
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
		BusProvider.dataSetChanged();
	}

	/**
	 * -1 (the default) leaves the view's own text colour.
	 */
	public int getDescriptionColor() {
		return mDescriptionColor;
	}

	public void setDescriptionColorRes(int colorId) {
		mDescriptionColor = getResources().getColor(colorId);
		BusProvider.dataSetChanged();
	}
}
