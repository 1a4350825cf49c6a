/*
 * Hosts a ViewPager of wizard pages with a title indicator; the pages live in the fragments list,
 * which is shared with MyPagerAdapter, built on the child fragment manager in onCreateView.
 * setFragmentAt replaces every page from a given index onward with one new page, and
 * getCurrentPage needs the view to exist.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.mainapp.R;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

/**
 * 配置向导fragment集合类
 */
public class SetupPaperFragment extends UmengFragment {

    //配置向导 Fragment集合
    private final ArrayList<UmengFragment> fragments = new ArrayList<UmengFragment>();
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private MyPagerAdapter pagerAdapter;

    /**
     * 添加新的操作页，移除该位置及其后的页
     *
     * @param page 配置页集合 fragment 的index
     */
    public void setFragmentAt(UmengFragment fragment, int page) {
        // With pages [A, B, C] and page 1, this removes B then C, and adding D leaves [A, D]; if
        // page is larger than the size, nothing is removed and the fragment is appended at the
        // end, not at page.
        while (fragments.size() > page) {
            fragments.remove(page);
        }
        fragments.add(fragment);
        // Before onCreateView there is no adapter, so pages are only stored and are shown once the
        // adapter is built from the same list.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * 获得当前配置页选项index
     *
     * @return index
     */
    public int getCurrentPage() {
        // Reads viewPager, which is only set in onCreateView, so this must not be called before
        // the view is created.
        return viewPager.getCurrentItem();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tv_controler, null);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (TitlePageIndicator) view.findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        // The pager always opens on the first page, even if setFragmentAt had moved it elsewhere
        // before the view existed.
        viewPager.setCurrentItem(0);

        return view;
    }
}
