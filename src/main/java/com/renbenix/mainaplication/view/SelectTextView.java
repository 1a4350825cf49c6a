/*
 * A TextView whose background is one of two drawables, picked by a state index of 0 or 1. The
 * background is applied in onDraw, so each state change posts an invalidate to redraw.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renbenix.mainapp.R;

/**
 * The customized button that switches between two backgrounds
 *
 */
public class SelectTextView extends TextView{

    /**
     * Index 0 is the default background and index 1 the pressed one; state selects the entry.
     */
    private int[] drawableIds = new int[] { R.drawable.btn_default,
            R.drawable.btn_press };

    private int state;

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public SelectTextView(Context context) {
        super(context);
        init();
    }
    private void init()
    {
        state = 0;
    }

    public void toggleState() {
        if (state == 0) {
            state = 1;
        } else
            state = 0;

        postInvalidate();
    }

    /**
     * The value is used directly as an index into drawableIds, so it must lie within that array.
     */
    public void setState(int istate){
        state = istate;
        postInvalidate();
    }

    /**
     * The new array takes effect on the next draw; no redraw is requested here.
     */
    public void setDrawableIds(int[] draids){
        drawableIds = draids;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundResource(drawableIds[state]);
    }
}
