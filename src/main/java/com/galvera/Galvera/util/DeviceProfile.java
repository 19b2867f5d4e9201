/*
 * Reports device facts: the physical screen diagonal, manufacturer and model, a large-screen
 * check, whether an su binary exists, and whether a package is installed.
 */
package com.galvera.Galvera.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galvera.Galvera.communication.CurrentActivity;

import java.io.File;

public final class DeviceProfile {
    /**
     * The screen diagonal in inches.
     */
    public static double getScreenSize() {
        // Uses the system display metrics, which need no activity. xdpi and ydpi are the physical
        // pixels per inch on each axis.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        // For example, 1080 by 1920 pixels at 400 dpi on both axes gives 2.7 by 4.8 inches, a
        // diagonal of about 5.51.
        return Math.sqrt(width * width + height * height);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large layouts count as tablets, because the size constants rise from
        // small to extra-large.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRooted() {
        return new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();
    }

    public static boolean isPackageInstalled(String name) {
        Activity activity = CurrentActivity.get();
        // Without a current activity there is no package manager to ask, so the method returns
        // false.
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
