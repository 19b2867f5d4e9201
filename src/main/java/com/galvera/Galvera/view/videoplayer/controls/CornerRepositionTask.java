/*
 * Runnable that moves the control's draggable view to the corner stored on the control, then sets
 * snapped so that every later run returns at once.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.view.View;
import android.view.ViewParent;

import com.galvera.Galvera.CameraCorner;

/**
 * Puts the control's draggable view flush in its corner of the parent.
 */
final class CornerRepositionTask implements Runnable {
    final CornerAnchoredControl control;
    final ViewParent parent;

    CornerRepositionTask(CornerAnchoredControl control, ViewParent parent) {
        this.control = control;
        this.parent = parent;
    }

    @Override
    public final void run() {
        View view = control.draggableView;
        if (control.snapped || view == null) {
            return;
        }
        // The parent must be a View, or the cast throws. Example: TOP_RIGHT in a 1080-wide parent
        // with a 200-wide view gives x 880 and y 0.
        View parentView = (View) parent;
        CameraCorner corner = control.corner;
        boolean right = corner == CameraCorner.TOP_RIGHT || corner == CameraCorner.BOTTOM_RIGHT;
        boolean bottom = corner == CameraCorner.BOTTOM_LEFT || corner == CameraCorner.BOTTOM_RIGHT;
        view.setX(right ? parentView.getWidth() - view.getWidth() : 0);
        view.setY(bottom ? parentView.getHeight() - view.getHeight() : 0);
        control.snapped = true;
    }
}
