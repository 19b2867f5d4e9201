/*
 * Reads the Android ID through the current activity's content resolver, so CurrentActivity must be
 * set first.
 */
package com.galvera.Galvera.util;

import android.provider.Settings;

import com.galvera.Galvera.communication.CurrentActivity;

public final class DeviceIds {
    public static String getDeviceId() {
        return Settings.Secure.getString(CurrentActivity.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * No advertising-ID service is available in this build.
     */
    public static String getAdvertisingId() {
        return null;
    }
}
