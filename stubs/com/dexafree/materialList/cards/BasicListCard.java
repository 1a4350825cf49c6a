package com.dexafree.materialList.cards;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Stand-in for MaterialList's BasicListCard: a card that holds a list adapter, its item click
 * listener and whether the list shows dividers. Subclasses give the layout.
 */
public abstract class BasicListCard extends SimpleCard {
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private boolean mDividerVisible;

	public BasicListCard(Context context) {
		super(context);
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public boolean isDividerVisible() {
		return mDividerVisible;
	}

	public void setDividerVisible(boolean dividerVisible) {
		mDividerVisible = dividerVisible;
	}
}
