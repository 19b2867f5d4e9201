package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the crash-reporting framework's start call, which is not part of this build. It
 * starts nothing.
 */
public class Fabric {
    public static void with(Context context, Crashlytics kit) {
    }
}
