/*
 * Hides the floating action button while nested scrolling moves content down and shows it again
 * when scrolling moves content up. The two-argument constructor lets CoordinatorLayout create the
 * behavior when it is named in layout XML. Layout dependencies are left to the superclass.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final FloatingActionButton child, final View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final FloatingActionButton child, final View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton fab, final View target,
                  final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyConsumed means the scrolling child consumed a downward scroll; the
        // visibility check keeps hide from being requested again while the button is already
        // hidden.
        if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE) {
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton button) {
                    super.onHidden(button);
                    // CoordinatorLayout passes nested scroll events only to children that are not
                    // GONE, so keeping the button INVISIBLE lets later upward scrolls still reach
                    // this behavior and call show().
                    button.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
            fab.show();
        }
    }

    /**
     * Returns true for vertical scrolls whatever the superclass decides; other axes are left to
     * the superclass.
     */
    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, final View directTargetChild,
                     final View target, final int nestedScrollAxes) {
        // Ensure we react to vertical scrolling (axis flag 2)
        return nestedScrollAxes == 2
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

}
