package com.galvera.Galvera.communication;

import android.app.Activity;

/**
 * The activity the recording SDK works in.
 */
public final class CurrentActivity {
    /**
     * Null until set is called; several callers return early when it is null.
     */
    private static Activity activity = null;

    public static Activity get() {
        return activity;
    }

    public static void set(Activity current) {
        activity = current;
    }
}
