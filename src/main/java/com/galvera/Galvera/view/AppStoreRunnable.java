/*
 * A Runnable that opens the game's store listing through the current activity, and does nothing
 * when no activity is set.
 */
package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.model.Game;

/**
 * Opens the game's store page, in the browser when no store app is there.
 */
public final class AppStoreRunnable implements Runnable {
    private final Game game;

    public AppStoreRunnable(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        Activity activity = CurrentActivity.get();
        if (activity == null) {
            return;
        }
        try {
            // The market scheme needs an installed store app. Without one, startActivity throws
            // ActivityNotFoundException and the web listing opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + game.packageName)));
        }
    }
}
