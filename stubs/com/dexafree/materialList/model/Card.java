package com.dexafree.materialList.model;

/**
 * Stand-in for MaterialList's Card: one entry of a MaterialListView, drawn from the layout that
 * getLayout() names.
 */
public abstract class Card {
	private boolean mDismissible = true;
	private Object mTag;

	/**
	 * Layout resource of the card; its root view must be a CardItemView. MaterialListView builds
	 * the view in code for 0.
	 */
	public abstract int getLayout();

	public boolean isDismissible() {
		return mDismissible;
	}

	/**
	 * A card that is not dismissible is kept by MaterialListView.remove.
	 */
	public void setDismissible(boolean dismissible) {
		mDismissible = dismissible;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}
}
