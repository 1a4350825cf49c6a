/*
 * A TabPageIndicator subclass that adds no behavior; its two constructors forward to the library's
 * constructors.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.TabPageIndicator;

public class CustomTabPageIndiacator extends TabPageIndicator {

    public CustomTabPageIndiacator(Context context) {
        super(context);
    }

    public CustomTabPageIndiacator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
