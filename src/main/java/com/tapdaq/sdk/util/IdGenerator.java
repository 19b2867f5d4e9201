/*
 * Makes random UUID strings for ids and reads the display density scale factor from resources.
 */
package com.tapdaq.sdk.util;

import android.content.Context;

import java.util.UUID;

public class IdGenerator {

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
