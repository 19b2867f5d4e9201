package com.tapdaq.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tapdaq.sdk.model.ad.AdInstance;
import com.tapdaq.sdk.storage.MediaCache;
import com.tapdaq.sdk.tracking.ImpressionTracker;

/**
 * A native ad handed to the app: one queued instance with its creative type and tag.
 */
public class Ad {

    private AdInstance instance;

    /**
     * Only the instance is kept. The creative type and the tag are dropped.
     */
    public Ad(AdInstance instance, AdCreativeType creativeType, String tag) {
        this.instance = instance;
    }

    /**
     * The instance while its frequency cap allows another impression, else null.
     */
    public AdInstance findAvailable(Context context) {
        // Builds a new tracker on every call.
        return new ImpressionTracker(context).isValid(instance) ? instance : null;
    }

    public String getTitle() {
        return instance.getTitle();
    }

    public String getActionText() {
        return instance.getActionText();
    }

    /**
     * The cached icon, or null when it has not been cached.
     */
    public Bitmap getIcon(Context context) {
        // Reads only from the cache. Nothing is downloaded here.
        return new MediaCache().getCachedImage(context, instance.getIconUrl(), null);
    }

    public boolean isInstalled(Context context) {
        // With no package there is nothing to look up, so the ad counts as not installed.
        if (instance.getAppPackage() == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent.
            context.getPackageManager().getPackageInfo(instance.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isLaunchable(Context context) {
        // A launch intent is null when the package has no launcher activity.
        return instance.getAppPackage() != null
                && context.getPackageManager().getLaunchIntentForPackage(instance.getAppPackage()) != null;
    }

    /**
     * Opens the advertised app when it can be launched, else its click link.
     */
    public void handleClick(Context context) {
        Intent intent = isLaunchable(context)
                ? context.getPackageManager().getLaunchIntentForPackage(instance.getAppPackage())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(instance.getClickUrl()));
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
