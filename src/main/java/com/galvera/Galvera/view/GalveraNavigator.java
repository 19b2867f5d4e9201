/*
 * Keeps one static result listener. openPath stores it and starts a view intent for the configured
 * base web URL plus the path, and onActivityResult passes later results to whichever listener was
 * stored last.
 */
package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.config.EnvironmentConfig;

/**
 * Opens a page of the SDK's web site for a result; the host activity hands the result back
 * through onActivityResult.
 */
public final class GalveraNavigator {
    public static final int REQUEST_CODE = 50001;
    private static ActivityResultListener resultListener;

    private GalveraNavigator() {
    }

    public static void openPath(String path, ActivityMode mode, ActivityResultListener listener) {
        // The listener is stored even when no activity is set, so a later result still reaches it.
        resultListener = listener;
        Activity activity = CurrentActivity.get();
        if (activity != null) {
            Uri uri = Uri.parse(EnvironmentConfig.getUrl("kGalveraBaseWebUrlKey") + path);
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE);
        }
    }

    public static void setResultListener(ActivityResultListener listener) {
        resultListener = listener;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListener != null) {
            Bundle extras = data != null ? data.getExtras() : null;
            // Every result is passed on whatever its request or result code. A missing intent or
            // missing extras gives an empty Bundle.
            resultListener.onActivityResult(requestCode, data, extras != null ? extras : new Bundle());
        }
    }
}
