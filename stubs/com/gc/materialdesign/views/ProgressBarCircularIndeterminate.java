package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for gc MaterialDesign's ProgressBarCircularIndeterminate: an arc that turns once a
 * second for as long as the view is shown.
 */
public class ProgressBarCircularIndeterminate extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are not read here, so the colour stays at this default. The library's view
		// takes it from the XML background attribute.
		mPaint.setColor(Color.parseColor("#1E88E5"));
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		float start = SystemClock.uptimeMillis() % 1000 * 360 / 1000f;
		canvas.drawArc(mOval, start, 270, false, mPaint);
		postInvalidateDelayed(16);
	}
}
