/*
 * Reads the app's version name and its minimum and target SDK levels from the package manager and
 * the application info.
 */
package com.tapdaq.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name and SDK levels; the levels are "" when unknown.
 */
public class AppVersions {

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown version gives null, unlike the SDK levels, which fall back to an empty
            // string.
            return null;
        }
    }

    public static String getMinSdkVersion(Context context) {
        try {
            return String.valueOf(context.getApplicationInfo().minSdkVersion);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTargetSdkVersion(Context context) {
        try {
            return String.valueOf(context.getApplicationInfo().targetSdkVersion);
        } catch (Exception e) {
            return "";
        }
    }
}
