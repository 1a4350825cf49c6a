package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Stand-in for ViewPagerIndicator's TitlePageIndicator: the pages' titles in a row that scrolls
 * with the pager, the current one centred and bold with a line under the indicator.
 */
public class TitlePageIndicator extends PagerIndicatorView {
	private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFooter = new Paint();
	private final float mDensity;

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaintText.setTextSize(15 * mDensity);
		mPaintText.setTextAlign(Paint.Align.CENTER);
		mPaintFooter.setColor(0xFF33B5E5);
	}

	/**
	 * Titles sit half the width apart whatever their length in this stub, unlike the library's,
	 * which measures each title, clips neighbours to the edges and reads its styling from
	 * attributes.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float footer = 2 * mDensity;
		canvas.drawRect(0, getHeight() - footer, getWidth(), getHeight(), mPaintFooter);
		float y = (getHeight() - footer) / 2f - (mPaintText.descent() + mPaintText.ascent()) / 2;
		for (int i = 0; i < count; i++) {
			float x = getWidth() / 2f + (i - mCurrentPage - mPageOffset) * getWidth() / 2f;
			if (x < -getWidth() / 2f || x > getWidth() * 1.5f) {
				continue;
			}
			boolean current = i == Math.round(mCurrentPage + mPageOffset);
			mPaintText.setColor(current ? 0xFFFFFFFF : 0xAABBBBBB);
			mPaintText.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			CharSequence title = mViewPager.getAdapter().getPageTitle(i);
			canvas.drawText(title == null ? "" : title.toString(), x, y, mPaintText);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float text = mPaintText.descent() - mPaintText.ascent();
		int height = (int) Math.ceil(text + 14 * mDensity) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
