/*
 * Holds the title, description, fragment pager adapter and page-change listener for a pager card
 * laid out with material_viewpager_card_layout. CustomViewPagerCardView reads the adapter and
 * listener during build, and reapplies the title and description on every device-status event.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.R;

public class CustomViewPagerCard extends BasicCard {

    private String title;
    private String description;
    private FragmentPagerAdapter pagerAdapter;
    private final Context context;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public CustomViewPagerCard(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayout() {
        return R.layout.material_viewpager_card_layout;
    }

    /**
     * Only stores the adapter; the pager takes it on the next build, and a null adapter leaves the
     * pager with whatever adapter it already had.
     */
    public void setPagerAdapter(FragmentPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    /**
     * Used only when an adapter is also set, since build attaches the listener inside that branch.
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTitleText(String text) {
        this.title = text;
    }

    public void setDescriptionText(String text) {
        this.description = text;
    }

    public String getTitleText() {
        return title;
    }

    public FragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public String getDescriptionText() {
        return description;
    }
}
