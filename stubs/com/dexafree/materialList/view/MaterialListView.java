/*
 * Cards cannot be swiped away here. The library's list lets the user swipe a dismissible card off
 * and reports it to a dismiss callback.
 */
package com.dexafree.materialList.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.cards.internal.WelcomeCardItemView;
import com.dexafree.materialList.events.BusProvider;
import com.dexafree.materialList.events.DataSetChangedEvent;
import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.model.CardItemView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for MaterialList's MaterialListView: a vertical RecyclerView of cards. Each card's
 * getLayout() is inflated (a layout of 0 gives a WelcomeCardItemView), its root cast to
 * CardItemView and built from the card. While attached it redraws on every DataSetChangedEvent.
 */
public class MaterialListView extends RecyclerView {
	private final List<Card> mCards = new ArrayList<Card>();
	private final Adapter<ViewHolder> mAdapter = new Adapter<ViewHolder>() {
		@Override
		public int getItemViewType(int position) {
			return mCards.get(position).getLayout();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
			View view = layout == 0 ? new WelcomeCardItemView(getContext())
					: LayoutInflater.from(getContext()).inflate(layout, parent, false);
			return new ViewHolder(view) {
			};
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onBindViewHolder(ViewHolder holder, int position) {
			((CardItemView<Card>) holder.itemView).build(mCards.get(position));
		}

		@Override
		public int getItemCount() {
			return mCards.size();
		}
	};

	public MaterialListView(Context context) {
		this(context, null);
	}

	public MaterialListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutManager(new LinearLayoutManager(context));
		setAdapter(mAdapter);
	}

	public void add(Card card) {
		mCards.add(card);
		mAdapter.notifyDataSetChanged();
	}

	public void addAll(Collection<Card> cards) {
		mCards.addAll(cards);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes card only if it is dismissible.
	 */
	public void remove(Card card) {
		if (card.isDismissible() && mCards.remove(card)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void clear() {
		mCards.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BusProvider.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		BusProvider.unregister(this);
		super.onDetachedFromWindow();
	}

	@Subscribe
	public void onNotifyDataSetChanged(DataSetChangedEvent event) {
		mAdapter.notifyDataSetChanged();
	}
}
