/*
 * Writes error and warning messages to the Android log under one fixed tag.
 */
package com.galvera.Galvera.debug;

import android.util.Log;

public final class GalveraLog {
	private static final String TAG = "Galvera";

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}
}
