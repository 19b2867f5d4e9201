/*
 * Draws a track with a buffered portion plus either one thumb or two range handles, and turns
 * horizontal drags into fractions of the width from 0 to 1. Touch handling uses the system touch
 * slop to tell a tap from a drag, and reports press, drag start, each move, release or tap to one
 * listener. The setters only store a value and redraw, so changes made from code never reach the
 * listener. minValue and maxValue start at 0 and 1, and moveTo keeps minValue at or below
 * maxValue.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A horizontal slider of values from 0 to 1; with the range enabled it has a minimum and a maximum
 * handle instead of one thumb.
 */
public class GalveraRangeSlider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel distance, scaled for the display, that a finger must travel from the press before the
     * gesture counts as a drag.
     */
    private final int touchSlop;
    private RangeSliderListener listener;
    private boolean rangeEnabled;
    private float value;
    private float minValue = 0f;
    private float maxValue = 1f;
    /**
     * Drawn as width times this fraction with no clamping, so callers pass a value from 0 to 1.
     */
    private float streamProgress;
    /**
     * X of the press; later moves measure their distance from it against touchSlop.
     */
    private float downX;
    private boolean dragging;

    public GalveraRangeSlider(Context context) {
        this(context, null);
    }

    public GalveraRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(RangeSliderListener listener) {
        this.listener = listener;
    }

    public void setRangeEnabled(boolean rangeEnabled) {
        this.rangeEnabled = rangeEnabled;
        invalidate();
    }

    public void setStreamProgress(float streamProgress) {
        this.streamProgress = streamProgress;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public float getMinValue() {
        return minValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float mid = getHeight() / 2f;
        // The bar is a quarter of the view height thick and centred, and thumbs use mid, half the
        // height, as radius. Example: height 48 gives a bar from 18 to 30 and thumbs of radius 24.
        float half = getHeight() / 8f;
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, mid - half, w, mid + half, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, mid - half, w * streamProgress, mid + half, paint);
        paint.setColor(Color.RED);
        // The red fill is drawn before the white handles so the handles sit on top of it.
        if (rangeEnabled) {
            canvas.drawRect(w * minValue, mid - half, w * maxValue, mid + half, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(w * minValue, mid, mid, paint);
            canvas.drawCircle(w * maxValue, mid, mid, paint);
        } else {
            canvas.drawRect(0, mid - half, w * value, mid + half, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(w * value, mid, mid, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            dragging = false;
            if (listener != null) {
                listener.onSliderPressed(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal distance counts toward the slop. pauseForSeek is called before
            // onSliderDragStarted, once per gesture.
            if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                dragging = true;
                if (listener != null) {
                    listener.pauseForSeek();
                    listener.onSliderDragStarted(this);
                }
            }
            // Moves before the slop is crossed leave the value unchanged.
            if (dragging) {
                moveTo(event.getX());
            }
            break;
        // A release without a drag counts as a tap. ACTION_CANCEL falls to default, so dragging
        // keeps its value until the next press resets it.
        case MotionEvent.ACTION_UP:
            if (listener != null) {
                if (dragging) {
                    listener.onSliderReleased(this);
                } else {
                    listener.onSliderTapped(this);
                }
            }
            dragging = false;
            break;
        default:
            break;
        }
        // Returning true for every event while enabled keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private void moveTo(float x) {
        // Maps x to a fraction clamped to 0..1; a zero width gives 0 rather than dividing by zero.
        // Example: width 200, x 50 gives 0.25; x -10 gives 0.
        float v = getWidth() > 0 ? Math.max(0f, Math.min(1f, x / getWidth())) : 0f;
        if (rangeEnabled) {
            // Moves whichever handle is nearer, with ties going to the minimum, and stops it at
            // the other handle so they can meet but not cross. Example: min 0.2, max 0.6, v 0.5
            // gives distances 0.3 and 0.1, so max becomes 0.5.
            if (Math.abs(v - minValue) <= Math.abs(v - maxValue)) {
                minValue = Math.min(v, maxValue);
            } else {
                maxValue = Math.max(v, minValue);
            }
        } else {
            value = v;
        }
        invalidate();
        // Called after the values change, so getValue and getMinValue already return the new
        // position.
        if (listener != null) {
            listener.onSliderMoved(this);
        }
    }
}
