package com.renbenix.mainaplication.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainapp.R;

/**
 * The dragble circular seekbar which can be used to change the brightness
 */
public class SeekArc extends View {
    /**
     * The log tag
     */
    private static final String TAG = SeekArc.class.getSimpleName();
    /**
     * Marks a touch outside the range of the arc
     */
    private static int INVALID_VALUE = -1;


    /**
     * Canvas.drawArc counts from 3 o'clock, so -90 moves angle 0 to 12 o'clock.
     */
    private final int startOffset = -90;
    /**
     * The max value of the seekarc
     */
    private int max = 100;
    /**
     * The progress of the seekarc
     */
    private int progress = 0;
    /**
     * The width of the progress of the seekarc
     */
    private int progressWidth = 4;
    /**
     * The arcwidth
     */
    private int arcWidth = 2;
    /**
     * The angle offset that our view starts below the 12 o'clock start
     */
    private int rotation = 0;
    /**
     * The degree we can rotate the circle
     */
    private int sweepAngle = 360;
    /**
     * the total degree by which we can move our circle depending on the center of the circle
     */
    private int angleOffset = 0;
    /**
     * Whether or not the progress line should be rounded
     */
    private boolean roundEdges = false;
    /**
     * Enable touch events inside the seek arc?
     */
    private boolean touchInside = true;
    /**
     * We want the progress to go clockwise
     */
    private boolean clockwise = true;
    /**
     * The arc region
     */
    private RectF arcBounds = new RectF();
    /**
     * The android component to graw the base of the circle
     */
    private Paint arcPaint;
    /**
     * The android component to graw the progress of the circle
     */
    private Paint progressPaint;
    /**
     * the Drawable for the seek arc thumbnail
     */
    private Drawable thumb;
    /**
     * The current dragging state
     */
    boolean dragging;
    /**
     * The position of the thumb on the x-axis
     */
    private int thumbX;
    /**
     * The position of the thumb on the y-axis
     */
    private int thumbY;
    /**
     * Whether the view can be used or not.When it is false, it can't
     */
    private boolean enabled = true;
    /**
     * Listener to send event updates to
     */
    private OnSeekArcChangeListener listener;
    /**
     * Radius of the seek arc
     */
    private int radius = 0;
    /**
     * The sweep angle of the progress arc
     */
    private float progressAngle = 0;

    private int centerX;

    private int centerY;

    private double touchAngle;
    private float touchRadius;


    /**
     * Interface hat handles events sent by the  SeekArc
     */
    public interface OnSeekArcChangeListener {


        public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        public void onStartTrackingTouch(SeekArc seekArc);

        public void onStopTrackingTouch(SeekArc seekArc);
    }


    public SeekArc(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Converts a touch angle to a progress value, or INVALID_VALUE when it is out of range
     * @param value
     * @return
     */
    private int angleToProgress(double value) {
        // Example with max 100 and sweep 170: 85° gives 50, and 180° gives 106, which is above max
        // and so invalid. Negative angles are invalid too.
        int angle = (int) Math.round(value * getDegreeScale());
        if (angle < 0) {
            angle = INVALID_VALUE;
        }
        if (angle > (max)) {
            angle = INVALID_VALUE;
        }
        return angle;
    }

    /**
     * Sets the progress internally
     * @param value
     */
    private void setProgressInternal(int value, boolean fromUser) {
        updateProgress(value, fromUser);
    }

    //Preset the parmaters on init
    private void init(Context context, AttributeSet attrs, int defStyle) {
        Log.d(TAG, "Initialising SeekArc");
        final Resources res = getResources();
        float density = context.getResources().getDisplayMetrics().density;

        int arcColor = res.getColor(R.color.grey);

        //Assign default values
        thumb = res.getDrawable(R.drawable.btn_curtainui_percent_thumb);
        // Bounds are centered on the origin, so translating the canvas to the thumb position draws
        // the thumb centered there.
        int thumbHalfHeight = thumb.getIntrinsicHeight() / 2;
        int thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
        thumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);
        progressWidth = (int) (progressWidth * density);
        rotation = 0;
        // A 170° sweep starting 85° before 12 o'clock spans the top symmetrically, from 5° above 9
        // o'clock to 5° above 3 o'clock.
        sweepAngle = (int) (170 * 1f );
        angleOffset = -85;

        // Converts dp to pixels. Example: at density 2, 4 dp becomes 8 px.
        arcWidth = (int) (4.0f * density);
        progressWidth = (int) (8.0f * density);


        //Convert percent to progressvalue
        progress = (progress > max ? max : progress);
        progress = (progress < 0 ? 0 : progress);
        //Set the angle that we can rotate our circle

        sweepAngle = (sweepAngle > 360 ? 360 : sweepAngle);
        sweepAngle = (sweepAngle < 0 ? 0 : sweepAngle);
        progressAngle = ((float) progress / max) * sweepAngle;
        //Set the angle by which we are able to rotate our circle depending on the center
        rotation = rotation > 360 ? 0 : rotation;
        rotation = (rotation < 0 ? 0 : rotation);

        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);

        progressPaint = new Paint();
        progressPaint.setColor(0xff1fcc7d);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);

        if (roundEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * When the touch event can be performed
     * @param event the motion event
     */
    private void handleTouch(MotionEvent event) {
        // Acts only outside touchRadius, which leaves a dead zone around the center. Example: with
        // radius 100 and touchInside set, touches within 25 px are ignored.
        if (!isInsideCircle(event.getX(), event.getY())) {
            setPressed(true);
            touchAngle = getTouchAngle(event.getX(), event.getY());
            setProgressInternal(angleToProgress(touchAngle), true);
        }
    }

    private boolean isInsideCircle(float touchX, float touchY) {
        float xRelative = touchX - centerX;
        float yRelative = touchY - centerY;
        float distanceFromCenter = (float) Math.sqrt(xRelative * xRelative + yRelative * yRelative);
        return (distanceFromCenter < touchRadius);
    }

    /**
     * Get the touch angle in relation to center of circle and x-axis
     * @param touchX
     * @param touchY
     * @return
     */
    private double getTouchAngle(float touchX,
                                 float touchY) {
        // Mirroring x when counter-clockwise makes the angle grow in the drawing direction.
        float xRelative = (touchX - centerX) * (clockwise ? 1 : -1);
        float yRelative = touchY - centerY;
        // angle in degrees, measured from the start of the arc
        double angle1 = Math.toDegrees(Math.atan2(yRelative, xRelative) + Math.PI / 2 - Math.toRadians(angleOffset));
        // keep the angle positive
        angle1 = (angle1 < 0 ? (angle1 + 360) : angle1);
        // Subtracting rotation can make the angle negative, and angleToProgress then returns
        // INVALID_VALUE.
        return angle1 - rotation;
    }

    /**
     * Drags the {@link SeekArc} to the right position
     * @param value
     */
    private void updateProgress(int value, boolean fromUser) {
        // Invalid touches leave the progress unchanged. Because INVALID_VALUE is -1,
        // setProgress(-1) is ignored rather than clamped to 0.
        if (value != INVALID_VALUE) {
            value = (value > max ? max : value);
            value = (value < 0 ? 0 : value);
            progress = value;

            if (listener != null) {
                // The listener runs before progressAngle and the thumb are updated.
                listener.onProgressChanged(this, value, fromUser);
            }
            // Example: 50 out of 100 on a 170° sweep gives 85°.
            progressAngle = ((float) value / max) * sweepAngle;
            updateThumbPosition();
            invalidate();
        }
    }

    /**
     * Checks whether the touch is on the thumb
     * @param event
     * @return
     */
    private boolean isOnThumb(MotionEvent event) {
        // Absolute offsets are compared, so a touch mirrored across either axis from the thumb
        // also matches. The tolerance on both axes is half the thumb width plus 10 px.
        float xRelative = event.getX() - centerX;
        float yRelative = event.getY() - centerY;
        float absX = Math.abs(xRelative * (clockwise ? 1 : -1));
        float absY = Math.abs(yRelative);

        LogManager.e(absX + "|" + absY);
        LogManager.e(thumbX + "|" + thumbY);
        return Math.abs(absX - Math.abs(thumbX)) < (thumb.getIntrinsicWidth() / 2) + 10
                && Math.abs(absY - Math.abs(thumbY)) < (thumb.getIntrinsicWidth() / 2) + 10;
    }

    private void notifyStartTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void notifyStopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     * Get the progress per degree of the sweep angle
     * @return
     */
    private float getDegreeScale() {
        // Example: 100 over 170° is about 0.588 progress per degree.
        return ((float) max / (float) sweepAngle);
    }

    /**
     * Recalculates the position of the thumb
     */
    private void updateThumbPosition() {
        // onDraw subtracts this point from the center. With the default offset, progress 0 gives
        // 5°, which lands at the left end, and a full sweep gives 175°, at the right end. The
        // angle is truncated to whole degrees.
        int thumbAngle = (int) (rotation + progressAngle + angleOffset + 90);

        thumbX = (int) (radius * Math.cos(Math.toRadians(thumbAngle)));
        thumbY = (int) (radius * Math.sin(Math.toRadians(thumbAngle)));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, not as a change from the user
     * @param progress
     */
    public void setProgress(int progress) {
        // Reported to the listener with fromUser false.
        updateProgress(progress, false);
    }


    /**
     * Sets a listener to receive notifications of changes to the SeekArc's
     *
     */
    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    /**
     * Sets wether to draw round edges on the progress bar
     *
     * @param roundEdges Whether or not to draw round edges on the progress bar
     */
    public void setRoundEdges(boolean roundEdges) {
        this.roundEdges = roundEdges;
        if (roundEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            arcPaint.setStrokeCap(Paint.Cap.SQUARE);
            progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        progressPaint.setStrokeWidth(progressWidth);
    }

    /**
     * Set touch in side the circle
     *
     * When touching inside is enabled, touches farther than a quarter of the radius from the
     * center are handled; otherwise only touches close to the circle line respond.
     *
     * @param touchInside Whether to enable touching inside the circle
     */
    public void setTouchInside(boolean touchInside) {
        // Depends on the current radius, so onMeasure calls this again after every resize.
        int thumbHalfHeight = thumb.getIntrinsicHeight() / 2;
        int thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
        this.touchInside = touchInside;
        if (touchInside) {
            touchRadius = radius / 4f;
        } else {
            // Don't allow touching inside of the thumb
            touchRadius = radius - Math.min(thumbHalfWidth, thumbHalfHeight);
        }
    }

    /**
     * Get the arc width
     *
     * @return The width of the background of the arc in pixels
     */
    public int getArcWidth() {
        return arcWidth;
    }

    /**
     * Sets the width of the background of the arc
     * @param arcWidth The width of the background of the arc in pixels
     */
    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        arcPaint.setStrokeWidth(arcWidth);
    }

    public void setClockwise(boolean isClockwise) {
        clockwise = isClockwise;
    }

    /**
     * Gets the offset of the arc
     * @return The angle which the arc will be offset
     */
    public int getAngleOffset() {
        return angleOffset;
    }

    /**
     * Sets the rotation of arc based on the offset
     * @param angleOffset The angle to start the top section of the arc at
     */
    public void setAngleOffset(int angleOffset) {
        // Only the thumb position is recomputed. Nothing is redrawn until the next invalidate.
        this.angleOffset = angleOffset;
        updateThumbPosition();
    }

    /**
     * Passes the drawable state of the view on to the thumb
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
        invalidate();
    }

    public int getArcRotation() {
        return rotation;
    }

    /**
     * Sets the rotation of the arc
     *
     * @param rotation The angle at which the arc will be rotated with 0 at the top of the arc
     */
    public void setArcRotation(int rotation) {
        this.rotation = rotation;
        updateThumbPosition();
    }

    /**
     * Get the angle of the sweep
     * @return
     */
    public int getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Sets the new sweep angle through which the view will rotate
     * @param sweepAngle The sweep angle through which the view will rotate
     */
    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        progressAngle = ((float) progress / max) * sweepAngle;
        updateThumbPosition();
        invalidate();
    }

    /**
     * set the color of the progress of the seekbar
     * @param color The progress color to set this part of the view
     */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public boolean isClockwise() {
        return clockwise;
    }

    /**
     * Get the color of the progress of the seekbar
     * @return Progress color of this part of the view
     */
    public int getProgressColor() {
        return progressPaint.getColor();
    }

    /**
     * Sets the color of the background of the arc
     * @param color The arc color with the backgound of the SeekArc that isn't touched
     * during use
     */
    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    /**
     * Get the color of the background of the arc
     * @return The arc color of the background of the seekarc that isn't touched
     * during use
     */
    public int getArcColor() {
        return arcPaint.getColor();
    }

    /**
     * Sets the max progress of the SeekArc
     * @param max The maxiumum progress of the SeekArc
     */
    public void setMax(int max) {
        this.max = max;
        progress = (progress > max ? max : progress);
        progressAngle = ((float) progress / max) * sweepAngle;
        updateThumbPosition();
        invalidate();
    }

    /**
     * Returns this view's own flag, which gates touch handling and drawing of the thumb.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Get the max progress of the SeekArc
     * @return The maximum progress of the SeekArc
     */
    public int getMax() {
        return max;
    }

    /**
     * The Draw call
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //Mirror the canvas on the X axis
        if (!clockwise) {
            // Mirrors around the arc center, so the counter-clockwise mode reuses the same angles.
            canvas.scale(-1, 1, arcBounds.centerX(), arcBounds.centerY());
        }

        //Draw the arcs
        final int arcStart = rotation + startOffset + angleOffset;
        final int arcSweep = sweepAngle;
        canvas.drawArc(arcBounds, arcStart, arcSweep, false, arcPaint);
        canvas.drawArc(arcBounds, arcStart, progressAngle, false, progressPaint);

        //Draw the most uppper layer
        if (enabled) {
            // Drawn last so the thumb sits above both arcs.
            canvas.translate(centerX - thumbX, centerY - thumbY);
            thumb.draw(canvas);
        }
    }

    /**
     * called to determine the size of a view and layout its content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(width, height);

        //Get the center point of the view
        centerX = (int) (width * 0.5f);
        centerY = (int) (height * 0.5f);

        float top;
        float left;
        // Only the left padding is subtracted. Example: a 300x400 view with 20 px padding gives
        // diameter 280, radius 140 and bounds (10, 60, 290, 340).
        int arcDiameter = min - getPaddingLeft();
        radius = arcDiameter / 2;
        top = height / 2 - (arcDiameter / 2);
        left = width / 2 - (arcDiameter / 2);
        arcBounds.set(left, top, left + arcDiameter, top + arcDiameter);

        //Update the thumbpostition when the view is resizing and when the view is draw the first time
        int thumbAngle = (int) progressAngle + rotation + angleOffset + 90;

        thumbX = (int) (radius * Math.cos(Math.toRadians(thumbAngle)));
        thumbY = (int) (radius * Math.sin(Math.toRadians(thumbAngle)));

        setTouchInside(touchInside);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Handles dragging of the thumb
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN can start handling. Later events are handled only while dragging.
        if (enabled && (dragging || event.getAction() == MotionEvent.ACTION_DOWN)) {
            // Keeps a scrolling parent from taking over the gesture during the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down off the thumb returns false, so the gesture passes to other views.
                    if (isOnThumb(event)) {
                        notifyStartTracking();
                        handleTouch(event);
                        dragging = true;
                    } else {
                        dragging = false;
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                    notifyStopTracking();
                    setPressed(false);
                    // Lets the parent intercept touches again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    notifyStopTracking();
                    setPressed(false);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        invalidate();
    }
}
