/*
 * Holds the data for a pager card: a title, a description, a FragmentPagerAdapter and an optional
 * page-change listener. CustomViewPagerCardView reads them when it binds. The setters only store
 * values. Title or description changes made after binding appear when that view handles a
 * ValueUpdated event. The adapter and listener are read only on the view's first bind.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.R;

public class CustomViewPagerCard extends BasicCard {

    private String title;
    private String description;
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Context context;


    public CustomViewPagerCard(Context context) {
        super(context);
        this.context = context;
    }

    public final void setPagerAdapter(FragmentPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public final void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }


    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final FragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public final ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public final int g() {
        return R.layout.material_viewpager_card_layout;
    }
}
