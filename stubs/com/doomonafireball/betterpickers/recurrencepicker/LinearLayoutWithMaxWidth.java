package com.doomonafireball.betterpickers.recurrencepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for betterpickers' LinearLayoutWithMaxWidth: a row whose text children (the week-day
 * buttons) are each kept within an equal share of its width.
 */
public class LinearLayoutWithMaxWidth extends LinearLayout {
	private int mChildMaxWidth;

	public LinearLayoutWithMaxWidth(Context context) {
		super(context);
	}

	public LinearLayoutWithMaxWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Here the share is the width over the child count, and unspecified widths are skipped;
		// betterpickers' class divides by seven for its week buttons.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && getChildCount() > 0
				&& width / getChildCount() != mChildMaxWidth) {
			mChildMaxWidth = width / getChildCount();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setMaxWidth(mChildMaxWidth);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
