/*
 * No indeterminate animation runs before the first setProgress call. The library's bar shows one
 * until progress is first set.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for gc MaterialDesign's ProgressBarIndeterminateDeterminate: a bar filled to the
 * progress, 0 to 100.
 */
public class ProgressBarIndeterminateDeterminate extends View {
	private final Paint mPaint = new Paint();
	private int mProgress;

	public ProgressBarIndeterminateDeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#1E88E5"));
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
	}
}
