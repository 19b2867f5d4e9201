package com.unity.te;

import android.app.Activity;

/**
 * Stand-in for an outside library hook that the game activity calls first in onCreate; it does
 * nothing here.
 */
public class y {
    public static void r(Activity activity) {
    }
}
