package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting kit, which is not part of this build. It reports nothing.
 */
public class Crashlytics {
}
