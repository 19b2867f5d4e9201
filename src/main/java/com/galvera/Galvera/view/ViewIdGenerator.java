/*
 * Returns view ids from View.generateViewId, which do not collide with ids generated by aapt.
 */
package com.galvera.Galvera.view;

import android.view.View;

public final class ViewIdGenerator {
    private ViewIdGenerator() {
    }

    public static int generateId() {
        return View.generateViewId();
    }
}
