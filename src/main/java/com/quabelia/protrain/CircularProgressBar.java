/*
 * Draws a ring percentage indicator. init sizes two stroke paints in device pixels, and
 * setProgress clamps the value and requests a redraw. onDraw fits a square ring inside the padding
 * and sweeps the progress arc in proportion to the value. animateProgressTo drives setProgress
 * through a ValueAnimator and relays start, each step and the finish to an optional listener.
 */
package com.quabelia.protrain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage: a light track and, over it, an arc from the top clockwise for the
 * progress (0-100).
 */
public class CircularProgressBar extends View {

    /**
     * Callbacks from animateProgressTo: onAnimationStart fires synchronously before the animator
     * starts, onAnimationProgress fires once per animation update after that value is already
     * applied, and onAnimationFinish fires from the animator's end callback.
     */
    public interface ProgressAnimationListener {
        void onAnimationStart();

        void onAnimationProgress(int progress);

        void onAnimationFinish();
    }

    /**
     * Stroke thickness in density-independent pixels; init multiplies it by the display density,
     * so on a density-2.0 screen both rings are 16 px wide.
     */
    private static final int STROKE_WIDTH_DP = 8;

    private final RectF circleBounds = new RectF();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept within 0..100 by setProgress; onDraw treats it as a percentage of the full circle.
     */
    private int progress = 0;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(getResources().getColor(R.color.hp_gray_light));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc gets round caps, so its ends are rounded over the flat full track.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.hp_default_color));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0. invalidate schedules
        // onDraw to repaint with the new value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Moves the progress from start to end over a second, telling the listener at the start, at
     * each step and at the end.
     */
    public void animateProgressTo(final int start, final int end, final ProgressAnimationListener listener) {
        if (listener != null) {
            listener.onAnimationStart();
        }
        // ofInt interpolates whole numbers between start and end; start may be greater than end,
        // which runs the ring backwards.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setProgress(value);
                if (listener != null) {
                    listener.onAnimationProgress(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Applies end once more when the animator ends, so the ring is left at the target
                // whatever value the last update carried.
                setProgress(end);
                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so the bounds are inset by half the stroke
        // width to keep the whole ring inside the view.
        float half = trackPaint.getStrokeWidth() / 2;
        // Side of the largest square that fits the padded area; a 300x200 view with no padding
        // gives 200.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres that square in the leftover space: for 300x200, left = (300-200)/2 = 50 and top
        // = 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        circleBounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(circleBounds, 0, 360, false, trackPaint);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise. Progress 25 gives a 90-degree
        // sweep, and the 100f divisor keeps fractions, so progress 1 still sweeps 3.6 degrees.
        canvas.drawArc(circleBounds, -90, 360 * progress / 100f, false, progressPaint);
    }
}
