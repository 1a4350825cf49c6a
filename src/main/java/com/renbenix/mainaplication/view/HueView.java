/*
 * Draws one bitmap centered in the view, shrunk to fit when it is larger, and tinted through a
 * color filter built from three color matrices. When setSaturation or setScale changes one part,
 * the combined matrix is rebuilt in a fixed order: scale, then saturation, then hue. onDraw wraps
 * the current matrix in a new filter on each draw. The source and target rectangles are computed
 * both when a bitmap loads and when the view is measured, so whichever happens later uses the
 * current bitmap and size.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainapp.R;

/**
 * Customized view to show the diffrent mode of the bulb
 */
public class HueView extends View {

    private Paint paint = new Paint();
    private Bitmap bitmap;

    /**
     * Covers the whole bitmap; dstRect is where it lands in view coordinates, and both are set
     * together by loadBitmap and onMeasure.
     */
    private Rect srcRect;

    private Rect dstRect;

    /**
     * Product of scaleMatrix, saturationMatrix and hueMatrix, rebuilt from scratch after any of
     * them changes.
     */
    private ColorMatrix colorMatrix;

    private ColorMatrix hueMatrix;

    private ColorMatrix saturationMatrix;

    private ColorMatrix scaleMatrix;


    /**
     * View size
     */
    private Rect viewRect;


    public HueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HueView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint.setAntiAlias(true);

        colorMatrix = new ColorMatrix();

        hueMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
        // All three part matrices are still identity here, so the first filter leaves colors
        // unchanged.
        colorMatrix.reset();

        colorMatrix.postConcat(scaleMatrix);
        colorMatrix.postConcat(saturationMatrix);
        colorMatrix.postConcat(hueMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

    }

    /**
     * Rectangles are only updated once viewRect exists, that is after onMeasure; a decode that
     * returns null leaves the previous rectangles in place.
     */
    private Bitmap loadBitmap(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bit = BitmapFactory.decodeResource(getResources(), id, options);
        if (null != bit && null != viewRect) {
            float scale = 1.0f;
            // Only shrinks: a 400x300 bitmap in a 200x200 view gets scale min(0.5, 0.667) = 0.5,
            // while a smaller bitmap keeps scale 1. A zero-width view also keeps scale 1.
            if (bit.getWidth() > viewRect.width() || bit.getHeight() > viewRect.height()) {
                if (viewRect.width() > 0) {
                    scale = Math.min(viewRect.width() / (bit.getWidth() + 0.0f),
                            viewRect.height() / (bit.getHeight() + 0.0f));
                }
            }
            srcRect = new Rect(0, 0, bit.getWidth(), bit.getHeight());
            // Centers the scaled size: for the 400x300 example the drawn size is 200x150, giving
            // dstRect (0, 25, 200, 175).
            dstRect = new Rect((viewRect.width() - (int) (srcRect.width() * scale)) / 2,
                    (viewRect.height() - (int) (srcRect.height() * scale)) / 2,
                    (viewRect.width() + (int) (srcRect.width() * scale)) / 2,
                    (viewRect.height() + (int) (srcRect.height() * scale)) / 2);
        }

        return bit;
    }

    /**
     * Set the saturation of the draweble imageview
     *
     * @param value
     */
    public void setSaturation(float value) {
        //The saturation can be above than 100,but we have the top saturation is 100,so change to 0--->8
        float fValue = (value / 100f * 8);

        LogManager.e(fValue + "");
        // With the 0-8 mapping, a value of 12.5 gives 1, which leaves colors as they are; 0 gives
        // grayscale; 50 gives 4, which strongly boosts color.
        saturationMatrix.reset();
        saturationMatrix.setSaturation(fValue);

        // postConcat makes the pixels go through scale first, then saturation, then hue.
        colorMatrix.reset();
        colorMatrix.postConcat(scaleMatrix);
        colorMatrix.postConcat(saturationMatrix);
        colorMatrix.postConcat(hueMatrix);

        invalidate();
    }

    /**
     * Multiplies red, green and blue by the three values and keeps alpha, so (1, 0.5, 0.5) halves
     * green and blue.
     */
    public void setScale(float value,float value1,float value2) {
        scaleMatrix.reset();
        scaleMatrix.setScale(value,value1,value2,1);

        colorMatrix.reset();
        colorMatrix.postConcat(scaleMatrix);
        colorMatrix.postConcat(saturationMatrix);
        colorMatrix.postConcat(hueMatrix);

        invalidate();
    }


    /**
     * The old bitmap is recycled before the new one replaces it.
     */
    public void setBitmapResource(int resId) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = loadBitmap(resId);
        invalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the default bulb image on each attach, replacing whatever bitmap the field held.
        Bitmap bit = loadBitmap(R.drawable.pic_bulb_white);
        bitmap = bit;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter keeps a copy of the matrix values, so a fresh filter is needed for changes
        // made since the last draw to show.
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the sizes from the measure specs, not the measured dimensions; the fit below is the
        // same math as in loadBitmap.
        viewRect = new Rect(0, 0, width, height);

        if (null != bitmap) {
            float scale = 1.0f;
            if (bitmap.getWidth() > viewRect.width() || bitmap.getHeight() > viewRect.height()) {
                if (viewRect.width() > 0) {
                    scale = Math.min(viewRect.width() / (bitmap.getWidth() + 0.0f),
                            viewRect.height() / (bitmap.getHeight() + 0.0f));
                }
            }
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect = new Rect((viewRect.width() - (int) (srcRect.width() * scale)) / 2,
                    (viewRect.height() - (int) (srcRect.height() * scale)) / 2,
                    (viewRect.width() + (int) (srcRect.width() * scale)) / 2,
                    (viewRect.height() + (int) (srcRect.height() * scale)) / 2);
        }
    }
}
