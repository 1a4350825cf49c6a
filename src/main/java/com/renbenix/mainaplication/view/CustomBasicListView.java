/*
 * Renders a BasicListCard whose rows sit in a DynamicListView sized to the height of all its rows,
 * so every row is laid out. build binds the card's adapter and registers a DataSetObserver that,
 * on each change, recomputes that height and shows the empty notice when the adapter holds no
 * items. While attached to a window, the view listens on the event bus, and each DevicesStatus
 * event calls notifyDataSetChanged, which reaches that observer. The description view is shown
 * only when the card's description is non-empty.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dexafree.materialList.cards.BasicListCard;
import com.dexafree.materialList.cards.internal.BaseTextCardItemView;
import com.dexafree.materialList.events.BusProvider;
import com.iii360.sup.common.utl.LogManager;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

public class CustomBasicListView extends BaseTextCardItemView<BasicListCard> {
    DynamicListView listView;
    private BaseAdapter adapter;
    /**
     * Kept so that a later build can unregister it from the previous adapter before binding a new
     * one.
     */
    private DataSetObserver dataSetObserver;


    public CustomBasicListView(Context context) {
        super(context);
    }

    public CustomBasicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBasicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the sum of each row's natural height plus one divider between each pair of
     * rows; for example, 3 rows of 48px with a 1px divider give 144 + 2 = 146. Every row is
     * inflated anew with no convertView.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs are UNSPECIFIED with size 0, so each row reports its natural size.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero when the adapter is empty.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void build(BasicListCard card) {
        super.build(card);

        if (adapter != null && dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        // The cast requires a BaseAdapter, because notifyDataSetChanged in onNotifyDataSetChanged
        // belongs to BaseAdapter.
        adapter = (BaseAdapter) card.getAdapter();
        listView = (DynamicListView) findViewById(R.id.listView);

        if (!card.isDividerVisible()) {
            // A fully transparent color hides the divider line.
            listView.setDivider(new ColorDrawable(0x00000000));
        }

        listView.setAdapter(adapter);
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setListViewHeightBasedOnChildren(listView);
                findViewById(R.id.nonevalue_notice).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setOnItemClickListener(card.getOnItemClickListener());
        setListViewHeightBasedOnChildren(listView);

        if (TextUtils.isEmpty(card.getDescription())) {
            findViewById(R.id.descriptionTextView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.descriptionTextView).setVisibility(View.VISIBLE);
        }

        // The same rule the observer applies, run once here because registering the observer does
        // not fire onChanged.
        if (adapter.getCount() == 0) {
            findViewById(R.id.nonevalue_notice).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nonevalue_notice).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so a detached card receives no bus events.
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.unregister(this);
    }


    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus event) {
        LogManager.e("on Event");
        // adapter stays null until build() has bound a card.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
