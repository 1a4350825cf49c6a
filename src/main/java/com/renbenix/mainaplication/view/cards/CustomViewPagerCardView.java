/*
 * Binds a CustomViewPagerCard to a ViewPager with a circle page indicator, and keeps the title and
 * description in step with device-status events from the app's Otto bus. build stores the card and
 * the text views, wires the pager, and then fills the text through the same handler the bus calls.
 * The view registers on the bus when attached to a window and unregisters when detached.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

public class CustomViewPagerCardView extends BaseCardItemView<CustomViewPagerCard> {
    /**
     * The last card built into this view; event handling reads its title and description.
     */
    private CustomViewPagerCard card;
    private TextView titleView;
    private TextView descriptionView;
    private ViewPager viewPager;

    public CustomViewPagerCardView(Context context) {
        super(context);
    }

    public CustomViewPagerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CustomViewPagerCardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CustomViewPagerCard card) {
        super.build(card);
        // Stored so that later bus events refresh the text from this card.
        this.card = card;
        LogManager.e("build");
        titleView = (TextView)findViewById(R.id.titleTextView);
        descriptionView = (TextView)findViewById(R.id.descriptionTextView);
        // The pager is looked up once per view, and takes the adapter of each card bound to it
        // that has one.
        if(viewPager == null){
            viewPager = (ViewPager) findViewById(R.id.viewpaper);
        }
        if(card.getPagerAdapter() != null){
            viewPager.setAdapter(card.getPagerAdapter());

            // The indicator is bound after the adapter is set so it sees the adapter's pages; the
            // page-change listener goes to the indicator, which receives the pager's page changes
            // once bound.
            CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
            indicator.setViewPager(viewPager);

            if(card.getPageChangeListener() != null){
                indicator.setOnPageChangeListener(card.getPageChangeListener());
            }
        }
        // Calls the event handler directly with a null status, which the handler ignores, to fill
        // the title and description for this card.
        onNotifyDataSetChanged(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration pairs one-to-one with window attach and detach, so a detached view stops
        // receiving events and is not kept by the bus.
        CustomBusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CustomBusProvider.unregister(this);
    }

    /**
     * Needs build() to have run first: card and the text views are dereferenced without null checks.
     */
    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus status){
        // An empty title clears the previous text.
        if(!TextUtils.isEmpty(card.getTitleText())) {
            titleView.setText(card.getTitleText());
        } else {
            titleView.setText("");
        }
        if(TextUtils.isEmpty(card.getDescriptionText())) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(card.getDescriptionText());
        }


    }


}
