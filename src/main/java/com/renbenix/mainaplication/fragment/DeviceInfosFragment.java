/*
 * Hosts a two-tab pager, with a ConfigListFragment page first and a SetupDeviceTypesFragment page
 * second, and binds the tab strip to the pager. Activity results that reach this fragment are
 * logged with both codes and then handed to the setup page.
 */
package com.renbenix.mainaplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

/**
 * 加载配置信息界面
 */
public class DeviceInfosFragment extends UmengFragment {
    /**
     * Created together with this fragment, so the same instance is both the second pager page and
     * the target of forwarded activity results.
     */
    SetupDeviceTypesFragment setupDeviceTypesFragment = new SetupDeviceTypesFragment();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.e(requestCode + "|" + resultCode);
        setupDeviceTypesFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_infos, null);
        TabLayout myTablayout = (TabLayout) view.findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpaper);
        // Page order in this list sets tab order: config list first, type setup second.
        ArrayList fragments = new ArrayList<>();
        fragments.add(new ConfigListFragment());

        fragments.add(setupDeviceTypesFragment);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fragments, getChildFragmentManager());

        viewPager.setAdapter(myPagerAdapter);
        // setupWithViewPager builds the tabs from the pager adapter, so tabs follow the pages
        // added above.
        myTablayout.setupWithViewPager(viewPager);
        return view;
    }


}
