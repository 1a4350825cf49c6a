package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for zcw's ToggleButton: a switch drawn as a rounded track with a round knob, green and
 * knob right when on, grey and knob left when off. A click toggles it and tells the listener.
 */
public class ToggleButton extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mToggleOn;
	private OnToggleChanged mListener;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggle();
			}
		});
	}

	public void toggle() {
		if (mToggleOn) {
			toggleOff();
		} else {
			toggleOn();
		}
		if (mListener != null) {
			mListener.onToggle(mToggleOn);
		}
	}

	public void toggleOn() {
		mToggleOn = true;
		invalidate();
	}

	public void toggleOff() {
		mToggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mToggleOn ? Color.parseColor("#4EBB7F") : Color.parseColor("#DADBDA"));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mToggleOn ? getWidth() - radius : radius, radius, radius - 2, mPaint);
	}
}
