/*
 * A SeekBar that does its normal drawing and then draws its progress drawable a second time onto
 * the same canvas. The four constructors only forward to SeekBar.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorfulSeekBar extends SeekBar {

    public ColorfulSeekBar(Context context) {
        super(context);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        super(context, attrs, defStyle, defStyleRes);
    }

    private void drawProgress(Canvas canvas){
        // Draws with whatever bounds the drawable already has; no bounds or canvas translation are
        // set here.
        getProgressDrawable().draw(canvas);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

       super.onDraw(canvas);

       drawProgress(canvas);

    }
}
