package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabView extends TextView {
    public int a;
    public int b;
    public int c;

    private TabPageIndicator d;

    public TabView(Context context){
        // Passes a null attribute set and the actionBarTabStyle default style, so a tab built in code gets
        // the same style as one inflated with that attribute.
        this(context, null, android.R.attr.actionBarTabStyle);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public int a() {
        return a;
    }

    public void a(int offsetX, int offsetY) {
        this.b = offsetX;
        this.c = offsetY;
    }

    /**
     * Must run before the first measure pass, because onMeasure reads d without a null check.
     */
    public void a(TabPageIndicator indicator, int index) {
        this.d = indicator;
        this.a = index;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measure if we went beyond our maximum size.
        if (d.mMaxTabWidth > 0 && getMeasuredWidth() > d.mMaxTabWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(d.mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
