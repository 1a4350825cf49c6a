/*
 * Supplies a fixed list of fragments to a ViewPager, along with each page's title and icons for a
 * pager indicator. Every lookup reads the items list by index.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainapp.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter<T extends UmengFragment> extends FragmentPagerAdapter implements
		IconPagerAdapter {
	private final int[] colors = new int[] { R.color.red, R.color.green,
			R.color.blue, R.color.white, R.color.black };
	private final ArrayList<T> items;

	SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	/**
	 * Builds five ColorFragments, one per color, and casts that list to ArrayList<T>; this
	 * constructor only fits a T that ColorFragment satisfies.
	 */
	public MyPagerAdapter(FragmentManager fm) {
		super(fm);
		ArrayList<ColorFragment> list = new ArrayList<ColorFragment>();
		for (int color : colors) {
			list.add(new ColorFragment(color));
		}
		items = (ArrayList<T>) list;
	}

	public MyPagerAdapter(ArrayList<T> fragment, FragmentManager fm) {
		super(fm);
		items = fragment;
	}

	@Override
	public int getIconResId(int index) {
		return items.get(index).getIconResId();
	}

	/**
	 * Not part of IconPagerAdapter; callers use it directly to get a page's second icon.
	 */
	public int getSecondaryIconResId(int index) {
		return items.get(index).getSecondaryIconResId();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		LogManager.e(position + "  " + items.get(position));
		// Returns the stored instance, so the pager gets the same fragment object for a position
		// every time it asks.
		return items.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).getTitle();
	}

}
