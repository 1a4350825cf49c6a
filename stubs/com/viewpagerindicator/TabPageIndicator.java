package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for ViewPagerIndicator's TabPageIndicator: a scrollable row of tabs, one per page, with
 * the page's title (and IconPagerAdapter icon). Tapping a tab shows its page; the current page's
 * tab is selected and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;
	/** Widest a tab may be, or -1 for no limit; set on each measure. */
	int mMaxTabWidth;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * This stub never calls setFillViewport, unlike the library's TabPageIndicator, which fills
	 * the width when it is EXACTLY and re-centres the selected tab when the measured width
	 * changes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int childCount = mTabLayout.getChildCount();
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			mMaxTabWidth = childCount > 2 ? (int) (width * 0.4f) : width / 2;
		} else {
			mMaxTabWidth = -1;
		}
		for (int i = 0; i < childCount; i++) {
			((TextView) mTabLayout.getChildAt(i)).setMaxWidth(mMaxTabWidth > 0 ? mMaxTabWidth : Integer.MAX_VALUE);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int padding = Math.round(12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
			}
			// This stub has no reselect callback, unlike the library's, whose tabs call an
			// OnTabReselectedListener when the tapped tab is already the current page.
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setCurrentItem(Math.min(mSelectedTabIndex, Math.max(adapter.getCount() - 1, 0)));
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// Earlier scroll runnables stay queued in this stub, unlike the library's, which
				// removes the pending one before posting.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
