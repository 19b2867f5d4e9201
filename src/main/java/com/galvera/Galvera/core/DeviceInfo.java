/*
 * Reads facts about the host app through an activity: whether it is debuggable, a hash of its
 * signing certificate, its package name and the package that installed it.
 */
package com.galvera.Galvera.core;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

public final class DeviceInfo {
    public static boolean isReleaseBuild(Activity activity) {
        // A release build is one whose debuggable application flag is clear.
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * Hashes only the first signing certificate with SHA (SHA-1) and encodes it as Base64 without
     * line breaks. Failures such as an unknown package are thrown to the caller.
     */
    public static String getKeyHash(Activity activity) throws Exception {
        byte[] signature = activity.getPackageManager()
            .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        MessageDigest md = MessageDigest.getInstance("SHA");
        return Base64.encodeToString(md.digest(signature), Base64.NO_WRAP);
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    public static String getInstallerPackageName(Activity activity) {
        // Returns null when no installer is recorded, for example for a sideloaded app.
        return activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
    }
}
