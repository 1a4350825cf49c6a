/*
 * Draws a white ring segment that spins and redraws itself continuously. Each onDraw advances the
 * arc's grow and shrink state and turns the canvas a little further. It then paints a filled wedge
 * into an offscreen bitmap, clears a circle from the wedge's middle to leave a ring, and copies
 * the bitmap onto the view. invalidate then asks for the next frame. All angle state lives in
 * fields and changes only in drawSpinner.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gc.materialdesign.utils.Utils;

public class EventProgressView extends View {


    /**
     * Paint.setColor reads this as ARGB, so the top byte, ff, is the alpha.
     */
    private final int color = 0xffffffff;
    /**
     * The start and sweep angles drive a grow-then-shrink cycle measured from lastStartAngle.
     * rotation adds 4 degrees per frame and is never wrapped.
     */
    private int sweepAngle = 1;
    private int startAngle = 0;
    private float rotation = 0f;
    private int lastStartAngle = 0;

    public EventProgressView(Context context) {
        super(context);
    }

    public EventProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void drawSpinner(Canvas canvas) {


        // Trace from the start: the sweep grows by 6 each frame, 1, 7, 13 and so on up to 289. The
        // next frame takes it to 295, and the block below runs in the same frame, setting start to
        // 6 and the sweep back to 289. From then on start exceeds lastStartAngle, so each frame
        // moves the start 6 forward and shrinks the sweep by 6, which keeps the far end fixed.
        if (startAngle == lastStartAngle)
            sweepAngle += 6;

        if (sweepAngle >= 290 || startAngle > lastStartAngle) {
            startAngle += 6;
            sweepAngle -= 6;
        }

        // In the first cycle this fires when start reaches 294 and the sweep is back to 1. That
        // start becomes the new base, and the sweep resets to 1 so growth begins again.
        if (startAngle > lastStartAngle + 290) {
            lastStartAngle = startAngle;
            startAngle = lastStartAngle;
            sweepAngle = 1;
        }

        rotation += 4;

        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

        // Drawing goes through a bitmap because CLEAR then erases only the wedge's own pixels; on
        // the view canvas it would wipe whatever lies beneath. A new bitmap is allocated every
        // frame.
        Bitmap bmp0 = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas0 = new Canvas(bmp0);
        Paint sPaint0 = new Paint();

        sPaint0.setAntiAlias(true);
        sPaint0.setColor(color);


        newCanvas0.drawArc(new RectF(0, 0, getWidth(), getHeight()), startAngle, sweepAngle, true, sPaint0);

        Paint sPaint1 = new Paint();
        sPaint1.setAntiAlias(true);
        sPaint1.setColor(getResources().getColor(android.R.color.transparent));
        sPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The hole's radius is half the width minus 4dp. At 100px wide and density 2 it clears
        // radius 42, which leaves an 8px ring.
        newCanvas0.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2 - Utils.dpToPx(4.0F, getResources())), sPaint1);

        Paint paint = new Paint();
        canvas.drawBitmap(bmp0, 0, 0, paint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawSpinner(canvas);

        // Calling invalidate from onDraw requests another draw, so the animation keeps running
        // while the view is shown.
        invalidate();
    }
}
