package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for ViewPagerIndicator's UnderlinePageIndicator: a bar one page wide under the current
 * page that slides as the pager scrolls. When fading, the bar hides 300 ms after the pager stops.
 */
public class UnderlinePageIndicator extends PagerIndicatorView {
	private static final int FADE_DELAY = 300;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mFades = true;
	/**
	 * The bar vanishes in one step in this stub, unlike the library's, which lowers its alpha a
	 * little each frame over its fade length until it is gone.
	 */
	private final Runnable mFader = new Runnable() {
		@Override
		public void run() {
			if (mFades) {
				mPaint.setAlpha(0);
				invalidate();
			}
		}
	};

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF33B5E5);
	}

	public void setFades(boolean fades) {
		mFades = fades;
		removeCallbacks(mFader);
		if (fades) {
			postDelayed(mFader, FADE_DELAY);
		} else {
			mPaint.setAlpha(0xFF);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPageOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mFades) {
			removeCallbacks(mFader);
			mPaint.setAlpha(0xFF);
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mFades && state == ViewPager.SCROLL_STATE_IDLE) {
			postDelayed(mFader, FADE_DELAY);
		}
		super.onPageScrollStateChanged(state);
	}
}
