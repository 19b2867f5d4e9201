/*
 * Reads device and app facts from the context's resources, the package manager and the build
 * constants. Nothing is cached, so each call reflects the current configuration.
 */
package com.tapdaq.sdk.util;

import android.content.Context;
import android.os.Build;

/**
 * Device, screen and app facts for requests and layout.
 */
public class DeviceUtils {

    public static boolean isTablet(Context context) {
        // Uses the smallest width, so rotating the device does not change the answer; a screen of
        // exactly 600dp counts as a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        // Pixel sizes follow the current orientation, so width and height swap when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getInstallerPackage(Context context) {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    /**
     * No advertising id provider is available, so there is no id.
     */
    public static String getAdvertisingId(Context context) {
        return null;
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        // Always false, matching the absent advertising id.
        return false;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
