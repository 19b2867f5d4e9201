/*
 * Starts another app's launch activity by package name through the current activity.
 */
package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.Intent;

import com.galvera.Galvera.communication.CurrentActivity;

public final class GameLauncher {
    private GameLauncher() {
    }

    public static void launchGame(String packageName) {
        Activity activity = CurrentActivity.get();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null intent means the package is not installed or has no launch activity, and in that
        // case nothing starts.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
