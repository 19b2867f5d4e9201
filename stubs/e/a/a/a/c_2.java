package e.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the crash-reporting framework's start call, which is not part of this build. It
 * starts nothing.
 */
public class c_2 {
    public static void a(Context context, Crashlytics kit) {
    }
}
