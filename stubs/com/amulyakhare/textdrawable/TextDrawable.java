/*
 * Only width, height and text colour can be configured here, and only plain and round shapes
 * built. The library's builder also offers a font size, bold and uppercase text, a typeface, a
 * border, and a rounded-rectangle shape.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

/**
 * Stand-in for TextDrawable: a rectangle or circle in one colour with a text centred on it, made
 * through builder().beginConfig()...endConfig().buildRect/buildRound(text, color).
 */
public class TextDrawable extends ShapeDrawable {
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String mText;
	private final int mWidth;
	private final int mHeight;

	private TextDrawable(Builder builder, RectShape shape, String text, int color) {
		super(shape);
		mText = text;
		mWidth = builder.mWidth;
		mHeight = builder.mHeight;
		getPaint().setColor(color);
		mTextPaint.setColor(builder.mTextColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public static IShapeBuilder builder() {
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect r = getBounds();
		mTextPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
		float y = r.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mText, r.centerX(), y, mTextPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	public interface IShapeBuilder {
		IConfigBuilder beginConfig();

		TextDrawable buildRect(String text, int color);

		TextDrawable buildRound(String text, int color);
	}

	public interface IConfigBuilder {
		IConfigBuilder width(int width);

		IConfigBuilder height(int height);

		IConfigBuilder textColor(int color);

		IShapeBuilder endConfig();
	}

	/**
	 * Width and height of -1 leave the drawable sized by its bounds; the text is white unless set.
	 */
	public static class Builder implements IShapeBuilder, IConfigBuilder {
		private int mWidth = -1;
		private int mHeight = -1;
		private int mTextColor = Color.WHITE;

		@Override
		public IConfigBuilder beginConfig() {
			return this;
		}

		@Override
		public IConfigBuilder width(int width) {
			mWidth = width;
			return this;
		}

		@Override
		public IConfigBuilder height(int height) {
			mHeight = height;
			return this;
		}

		@Override
		public IConfigBuilder textColor(int color) {
			mTextColor = color;
			return this;
		}

		@Override
		public IShapeBuilder endConfig() {
			return this;
		}

		@Override
		public TextDrawable buildRect(String text, int color) {
			return new TextDrawable(this, new RectShape(), text, color);
		}

		@Override
		public TextDrawable buildRound(String text, int color) {
			return new TextDrawable(this, new OvalShape(), text, color);
		}
	}
}
