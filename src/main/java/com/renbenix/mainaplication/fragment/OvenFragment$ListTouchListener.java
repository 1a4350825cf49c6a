/*
 * Touch listener for a list inside a scrolling parent. On press it stops the parent from
 * intercepting the gesture, and on release it allows interception again, so the list scrolls
 * instead of the parent. Every event is still passed to the view's own onTouchEvent and reported
 * as handled.
 */
package com.renbenix.mainaplication.fragment;

import android.view.MotionEvent;
import android.view.View;

class OvenFragment$ListTouchListener implements View.OnTouchListener {
    final OvenFragment fragment;

    OvenFragment$ListTouchListener(OvenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 不允许父scrollview 的滑动事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 允许 parent可以滑动
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        v.onTouchEvent(event);
        return true;
    }
}
