/*
 * Renders a CustomListCard as a card with an embedded list sized to fit all its rows. bindCard
 * applies the base text binding and shows the notice and the menu icon only when they are set.
 * Once the card has an adapter, it installs the adapter and sizes the list. A DataSetObserver,
 * held in two fields, re-runs resizeListView whenever the adapter reports a change, and it is
 * replaced on each rebind.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.SimpleCard;
import com.dexafree.materialList.cards.internal.BaseTextCardItemView;
import com.dexafree.materialList.model.Card;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.renbenix.mainapp.R;

public class CustomListCardView extends BaseTextCardItemView {

    /**
     * The adapter this view last registered an observer on, paired with mObserver. bindCard
     * replaces both together.
     */
    private ListAdapter mObservedAdapter;
    private DataSetObserver mObserver;

    public CustomListCardView(Context context) {
        super(context);
    }

    public CustomListCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindCard(CustomListCard card) {
        // This runs first, so every visibility, icon and adapter setting below is applied after
        // the base binding.
        super.build(card);
        // The description carries the card's notice and takes no space while empty.
        findViewById(R.id.descriptionTextView).setVisibility(card.hasDescription() ? View.VISIBLE : View.GONE);
        ImageView menuView = (ImageView) findViewById(R.id.card_menu_more);
        menuView.setImageDrawable(card.getMenuIcon());
        menuView.setOnClickListener(card.getOnMenuClickListener());
        // Visibility depends on the icon alone, so a listener without an icon stays hidden.
        menuView.setVisibility(card.getMenuIcon() != null ? View.VISIBLE : View.GONE);
        ProgressBarCircularIndeterminate progress = (ProgressBarCircularIndeterminate) this.findViewById(R.id.progressBarCircular);
        // A null getAdapter() leaves the spinner visible and skips list setup. The list appears only when a
        // later bind finds getAdapter() set.
        if(card.getAdapter() != null) {
            progress.setVisibility(View.GONE);
            final DynamicListView listView = (DynamicListView) findViewById(R.id.listView);
            // When isDividerVisible() is false, the divider becomes a fully transparent ColorDrawable (colour 0).
            if(!card.isDividerVisible()) {
                listView.setDivider(new ColorDrawable(0));
            }

            listView.setAdapter(card.getAdapter());
            // Unregister from the previously observed adapter before replacing it. Otherwise a
            // recycled view would keep resizing on changes from a card it no longer shows, and
            // each rebind would add another observer.
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterDataSetObserver(mObserver);
            }
            // This is read back from the list rather than from the card, so the observer goes on
            // the adapter the list actually holds.
            mObservedAdapter = listView.getAdapter();
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    resizeListView(listView);
                }
            };
            mObservedAdapter.registerDataSetObserver(mObserver);
            listView.setOnItemClickListener(card.getOnItemClickListener());
            // Sizes the list once now, because the observer fires only on later changes.
            resizeListView(listView);


        }else{
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measures every row with no size limit and sets the list's height to the sum of the rows plus
     * one divider between each pair, so the list's height matches its content. Example: rows of
     * 40, 40 and 50 px with a 2 px divider give 130 + 2 × 2 = 134. With no rows the divider term
     * is max(0, -1) = 0, so the height is 0. Each row view is built fresh by getView(i, null,
     * ...), so the cost grows with the item count.
     */
    static void resizeListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public final void build(BasicCard card) {
        this.bindCard((CustomListCard) card);
    }

    @Override
    public final void build(SimpleCard card) {
        this.bindCard((CustomListCard) card);
    }

    @Override
    public final void build(Card card) {
        this.bindCard((CustomListCard) card);
    }
}
