/*
 * Draws divider lines over a RecyclerView's children after they are drawn, treating them as a grid
 * of equal-width cells. The column count is the view width divided by the first child's width, and
 * lines are drawn only when there are more children than one row holds. Each cell gets a right
 * edge, a bottom edge, or both, depending on its column and row.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.renbenix.mainapp.R;

/**
 * The customized view to show the grid lines between the cells
 */
public class LineGridView extends RecyclerView {
    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View localView = getChildAt(0);
        if (localView != null) {
            int columnWidth = localView.getWidth();
            // For example, a 300-pixel view with 100-pixel cells gives 3 columns.
            int columnSize = getWidth() / columnWidth;
            int childCount = getChildCount();
            Paint localPaint = new Paint();
            localPaint.setStyle(Paint.Style.STROKE);
            localPaint.setColor(getContext().getResources().getColor(R.color.spinner_text_color));

            // The loop stops before the last child, so that child never gets a line.
            if (childCount > columnSize) {
                for (int i = 0; i < childCount - 1; i++) {
                    View cellView = getChildAt(i);
                    // Cells in the last column get only a bottom line, since no column lies to
                    // their right.
                    if ((i + 1) % columnSize == 0) {
                        canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                                cellView.getBottom(), localPaint);
                    } else if ((i + 1) > (childCount - (childCount % columnSize))) {
                        canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
                                cellView.getBottom(), localPaint);
                    } else {
                        canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
                                cellView.getBottom(), localPaint);
                        // A bottom line is added only when a cell exists directly below, that is
                        // at index i + columnSize.
                        if ((i + columnSize) < childCount) {
                            canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                                    cellView.getBottom(), localPaint);

                        }
                    }

                }


            }
        }

    }


}
