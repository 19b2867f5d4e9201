/*
 * Lets views act as handles: each view passed to addToggleView gets this control as touch
 * listener. On a press it records the finger and the draggable view's positions. A move past the
 * touch slop on either axis starts a drag that shifts the draggable view by the finger's raw
 * offset. On release a drag calls onTouchEvent and a plain touch calls onToggleClick with the
 * touched view. The touch code never reads or writes snapped.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galvera.Galvera.view.videoplayer.PlayerControl;

/**
 * A control whose touch views drag its draggable view around; a touch that does not move is a tap.
 */
public abstract class TouchControl extends PlayerControl implements View.OnTouchListener {
    protected View draggableView;
    protected boolean snapped;
    private float downRawX;
    private float downRawY;
    /**
     * Start position of the draggable view; moves add the finger offset to it, so the view keeps
     * its offset from the finger.
     */
    private float downViewX;
    private float downViewY;
    private boolean dragging;

    public TouchControl(Context context) {
        super(context);
    }

    public void setDraggableView(View view) {
        draggableView = view;
    }

    public void addToggleView(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates, because the touched view may itself move during the drag.
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            if (draggableView != null) {
                downViewX = draggableView.getX();
                downViewY = draggableView.getY();
            }
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getRawX() - downRawX;
            float dy = event.getRawY() - downRawY;
            int slop = ViewConfiguration.get(context).getScaledTouchSlop();
            // Example: slop 16 and a move of (10, 5) stays a possible tap; (20, 0) starts a drag
            // and shifts the view by 20. Once dragging, moving back inside the slop does not stop
            // it.
            if (!dragging && Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                break;
            }
            dragging = true;
            if (draggableView != null) {
                draggableView.setX(downViewX + dx);
                draggableView.setY(downViewY + dy);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                onTouchEvent(event);
            } else {
                onToggleClick(view);
            }
            dragging = false;
            break;
        default:
            break;
        }
        // Consumes every event so this view gets the rest of the gesture.
        return true;
    }

    /**
     * Called when a drag ends.
     */
    protected void onTouchEvent(MotionEvent event) {
    }

    /**
     * Called when a touch view is tapped.
     */
    public void onToggleClick(View view) {
    }
}
