/*
 * Binds a CustomViewPagerCard to a ViewPager with a CirclePageIndicator, plus title and
 * description text, and refreshes that text when a ValueUpdated event arrives. The view registers
 * with CustomBusProvider when attached to a window and unregisters when detached, so events reach
 * it only in between. bindPagerCard stores the card and the text views that onNotifyDataSetChanged
 * later reads.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.ValueUpdated;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

public class CustomViewPagerCardView extends BaseCardItemView {

    /**
     * Set by bindPagerCard and read by onNotifyDataSetChanged. An event delivered before the first
     * bind would throw NullPointerException.
     */
    private CustomViewPagerCard card;
    private TextView titleView;
    private TextView descriptionView;


    public CustomViewPagerCardView(Context context) {
        super(context);
    }

    public CustomViewPagerCardView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public CustomViewPagerCardView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }

    private ViewPager viewPager;

    private void bindPagerCard(CustomViewPagerCard card) {

        super.a(card);
        this.card = card;
        LogManager.e("build");
        titleView = (TextView) findViewById(R.id.titleTextView);

        descriptionView = (TextView) findViewById(R.id.descriptionTextView);

        // The pager is wired only on this view's first bind. A later bind with another card keeps
        // the first card's adapter and listener. Without an adapter, the indicator is never
        // connected.
        if (viewPager == null) {

            viewPager = (ViewPager) findViewById(R.id.viewpaper);
            if (card.getPagerAdapter() != null) {
                viewPager.setAdapter(card.getPagerAdapter());
                CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
                indicator.setViewPager(viewPager);
                if (card.getPageChangeListener() != null) {
                    indicator.setOnPageChangeListener(card.getPageChangeListener());
                }
            }
        }
        // Calls the event handler directly with null, which applies the text at once; the handler
        // never reads its argument.
        onNotifyDataSetChanged(null);


    }

    @Override
    public final void a(BasicCard card) {
        bindPagerCard((CustomViewPagerCard) card);
    }

    @Override
    public final void a(Card card) {
        bindPagerCard((CustomViewPagerCard) card);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CustomBusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CustomBusProvider.unregister(this);
    }

    @Subscribe
    public void onNotifyDataSetChanged(ValueUpdated event) {
        // An empty title clears the previous text.
        if (!TextUtils.isEmpty(card.getTitle())) {
            titleView.setText(card.getTitle());
        } else {
            titleView.setText("");
        }


        // Hidden for null or empty text. VISIBLE is set again otherwise, because an earlier
        // refresh may have left the view GONE.
        if (TextUtils.isEmpty(card.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(card.getDescription());
        }

    }

}
