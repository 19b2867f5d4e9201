/*
 * Screen width and height in pixels and display density, read once from the given context at
 * construction.
 */
package com.tapdaq.sdk.config.model;

import android.content.Context;

import com.tapdaq.sdk.util.DeviceUtils;
import com.tapdaq.sdk.util.IdGenerator;

public class ScreenMetrics {


    private int widthPx;
    private int heightPx;
    private float density;

    public ScreenMetrics(Context context) {
        this.widthPx = DeviceUtils.getScreenWidth(context);
        this.heightPx = DeviceUtils.getScreenHeight(context);
        this.density = IdGenerator.getDensity(context);
    }
}
