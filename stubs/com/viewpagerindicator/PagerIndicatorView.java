package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in base of the drawn indicators (circles, titles, underline): follows the bound pager's
 * page and scroll offset, redraws on each change and passes the changes on to its own listener.
 */
abstract class PagerIndicatorView extends View implements PageIndicator {
	ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	int mCurrentPage;
	float mPageOffset;

	PagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int getCount() {
		return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
	}

	/**
	 * Rebinding in this stub leaves this view as the old pager's listener, unlike the library's
	 * indicators, which return at once for the same pager and clear the previous pager's listener.
	 */
	@Override
	public void setViewPager(ViewPager view) {
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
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
