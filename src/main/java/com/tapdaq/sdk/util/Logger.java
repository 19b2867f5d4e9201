/*
 * Thin static wrappers over android.util.Log that put every SDK message under one tag, at debug,
 * warning or error level.
 */
package com.tapdaq.sdk.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under one tag.
 */
public class Logger {

    private static final String TAG = "AdSdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void exception(Throwable throwable) {
        // String.valueOf turns a null message into the text null rather than passing null on.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
