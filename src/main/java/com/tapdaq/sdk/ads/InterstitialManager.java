/*
 * Shows and checks interstitial ads and fetches native ads. Each ad comes from the ResourceQueue
 * that AdRegistry keeps per tag and creative-type name, and most paths turn a null or empty tag
 * into "default". An interstitial is shown by launching TMVideoInterstitialActivity or
 * TMInterstitialActivity with the ad put into intent extras. Events then go through the
 * EventManager given to setListener, and AdAdapterDispatcher is asked to load the next ad. A local
 * broadcast receiver, registered in the constructor and removed in destroy, passes "TAPDAQ_ADS"
 * broadcasts on to that same EventManager.
 */
package com.tapdaq.sdk.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.tapdaq.sdk.Ad;
import com.tapdaq.sdk.AdAdapterDispatcher;
import com.tapdaq.sdk.AdCreativeType;
import com.tapdaq.sdk.AdRequest;
import com.tapdaq.sdk.TMInterstitialActivity;
import com.tapdaq.sdk.TMVideoInterstitialActivity;
import com.tapdaq.sdk.Preconditions;
import com.tapdaq.sdk.tracking.AdEventReporter;
import com.tapdaq.sdk.tracking.ImpressionTracker;
import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.common.EventType;
import com.tapdaq.sdk.util.DeviceUtils;
import com.tapdaq.sdk.util.Logger;
import com.tapdaq.sdk.listeners.AdListener;
import com.tapdaq.sdk.listeners.EventManager;
import com.tapdaq.sdk.listeners.FetchCallback;
import com.tapdaq.sdk.model.ad.AdInstance;
import com.tapdaq.sdk.config.model.AdSize;
import com.tapdaq.sdk.queue.AdRegistry;
import com.tapdaq.sdk.queue.ResourceQueue;
import com.tapdaq.sdk.storage.MediaCache;
import com.tapdaq.sdk.ui.MoreAppsListener;
import com.tapdaq.sdk.ui.TrayStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InterstitialManager {
    /**
     * Created with the instance so the constructor can register it and destroy can unregister the
     * same object.
     */
    private final BroadcastReceiver receiver = new ActionReceiver();
    private TrayStyle trayStyle = new TrayStyle();
    private int pendingCount = 0;
    private int errorCount = 0;
    /**
     * Shared by the show path and the broadcast receiver for dispatching events; destroy sets it
     * back to null.
     */
    private EventManager listener;
    /**
     * Called on the main thread when a "MoreApps" onClose broadcast arrives, then cleared, so each
     * assignment fires at most once.
     */
    private MoreAppsListener moreAppsListener;

    /**
     * Registration happens here, so each instance must later be passed to destroy with a context
     * to stop receiving broadcasts.
     */
    public InterstitialManager(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("TAPDAQ_ADS"));
    }

    /**
     * Takes the first valid ad from the tag's queue and reports a display event (EventType.of(1))
     * whether or not one was found, then launches the matching activity. After the precondition
     * check, every exit requests one interstitial load (id 1): the two early returns call
     * requestLoad themselves, and the other paths reach the call after the try. Any exception
     * becomes an "onError" event with errorCode "0".
     */
    private void showInterstitial(Activity activity, AdCreativeType creativeType, String tag) {
        try {
            if (!Preconditions.isPresent(activity, "Context is missing!")) {
                return;
            }

            // Normalizing here means the queue lookup, the event report and the load request all
            // use "default" for a missing tag.
            if (tag == null || tag.isEmpty()) {
                tag = "default";
            }

            Logger.debug("Display Interstitial With Tag: " + tag);

            // Queues are keyed by tag plus enum name, so INTERSTITIAL_PORTRAIT and
            // INTERSTITIAL_LANDSCAPE under the same tag are separate queues.
            ResourceQueue queue = AdRegistry.getInstance().getQueue(tag, creativeType.name());
            if (queue == null) {
                Logger.error("No interstitials available (yet?) !");
                Map<String, String> error = new HashMap<>();
                error.put("errorCode", "0");
                error.put("errorMessage", "No Interstitials Available");
                listener.dispatchEvent(activity, "onError", "Tapdaq_Interstitial", error);
                // With no queue there is no item to report, so a zero AdSize is passed instead.
                new AdEventReporter(activity).report(activity, null, new AdSize(0.0F, 0.0F), EventType.of(1), tag);
                requestLoad(activity, 1, tag, listener.getListener("Tapdaq_Interstitial"));
                return;
            }
            // A null item means the queue exists but findValid gave nothing back; that case only
            // logs and sends no onError.
            AdInstance item = queue.findValid(activity);
            new AdEventReporter(activity).report(activity, item, null, EventType.of(1), tag);

            if (item != null) {

                Intent intent = null;

                // Video ads use the video activity when it is declared and otherwise fall back to
                // the plain activity. Nothing is shown only when the plain activity is needed but
                // not declared.
                if (item.isVideo() && isDeclaredInManifest(activity, TMVideoInterstitialActivity.class)) {
                    intent = new Intent(activity, TMVideoInterstitialActivity.class);

                } else if (isDeclaredInManifest(activity, TMInterstitialActivity.class)) {
                    intent = new Intent(activity, TMInterstitialActivity.class);

                } else {
                    Logger.warn("TMInterstitialActivity missing from manifest");
                    // This return skips the "onShow" dispatch; the load request is made before it.
                    requestLoad(activity, 1, tag, listener.getListener("Tapdaq_Interstitial"));
                    return;
                }

                // The ad is passed as its toString form, alongside the tag and the caller's
                // current orientation value.
                intent.putExtra("Ad", item.toString());
                intent.putExtra("Tag", tag);
                intent.putExtra("Orientation", activity.getResources().getConfiguration().orientation);
                activity.startActivity(intent);

                // onShow and the impression are recorded right after startActivity returns, which
                // happens before the launched activity is on screen.
                listener.dispatchEvent(activity, "onShow", "Tapdaq_Interstitial", null);
                new ImpressionTracker(activity).track(item);

            } else {
                Logger.error("No interstitials available (yet?) !");
            }

        } catch (Throwable e) {
            Map<String, String> error = new HashMap<>();
            error.put("errorCode", "0");
            error.put("errorMessage", "Something went wrong");
            listener.dispatchEvent(activity, "onError", "Tapdaq_Interstitial", error);
            Logger.error("Something went wrong when fetching/displaying interstitial...", e);
        }

        // request the next load even if an error occurs
        requestLoad(activity, 1, tag, listener.getListener("Tapdaq_Interstitial"));
    }

    /**
     * Returns an Ad wrapping the first valid item, or null. A null type, an interstitial type
     * (isInterstitial(1)) or a type the adapter does not support is rejected with callback error
     * 300. When the queue is missing, the method returns null without calling the callback, and an
     * exception is only logged.
     */
    public Ad fetchNativeAd(Context context, AdCreativeType creativeType, FetchCallback callback, String tag) {
        try {
            if (!Preconditions.isPresent(context, "Context is missing!")) {
                return null;
            }

            boolean error = false;

            if (creativeType == null) {
                Logger.warn("CreativeType is missing when attempting to fetch native ad!");
                error = true;
            } else if (creativeType.isInterstitial(1)) {
                Logger.warn("Can't fetch interstitial ad with this method!");
                error = true;
            } else if (!AdAdapterDispatcher.getInstance().forContext(context).supports(creativeType)) {
                Logger.warn("Can't fetch unsupported creativeType! creativeType=" + creativeType);
                error = true;
            }

            if (!error) {

                if (tag == null || tag.isEmpty()) {
                    tag = "default";
                }

                ResourceQueue queue = AdRegistry.getInstance().getQueue(tag, creativeType.name());
                if (queue == null) {
                    Logger.error("No ads for creative type (yet?) !");
                    // Reports a native-ad event (EventType.of(4)) with a zero AdSize, since there
                    // is no item.
                    new AdEventReporter(context).report(context, null, new AdSize(0.0F, 0.0F), EventType.of(4), tag);
                    return null;
                }
                AdInstance item = queue.findValid(context);
                new AdEventReporter(context).report(context, item, null, EventType.of(4), tag);

                if (item != null) {
                    return new Ad(item, creativeType, tag);
                }
            }

            EventManager.notifyError(callback, new AdError(300, "No Ad Available"));
        } catch (Throwable e) {
            Logger.error("Something went wrong when fetching native ad...", e);
        }
        return null;
    }

    /**
     * Maps id 1, 2 and 3 to interstitial, video and rewarded-video loads; any other id does
     * nothing. Nothing is requested when the context is null or its adapter dispatcher is not
     * ready, so such a request is dropped without notice.
     */
    protected void requestLoad(Activity context, int id, String tag, AdListener listener) {
        if (context != null && AdAdapterDispatcher.getInstance().forContext(context).isReady()) {
            switch (id) {
                case 1:
                    AdAdapterDispatcher.getInstance().loadInterstitial(context, tag, listener);
                    break;
                case 2:
                    AdAdapterDispatcher.getInstance().loadVideo(context, tag, listener);
                    break;
                case 3:
                    AdAdapterDispatcher.getInstance().loadRewardedVideo(context, tag, listener);
            }

        }
    }

    /**
     * On phones, landscape wins when the request accepts it. Tablets, or requests without
     * landscape, get portrait if it is accepted; if neither type is accepted, nothing is shown.
     * Example: a phone request accepting both types shows INTERSTITIAL_LANDSCAPE.
     */
    public void showCrossPromo(Activity activity, AdRequest ad, String tag) {
        Logger.debug("Display Cross Promo Ad");

        if (Preconditions.isPresent(activity, "Context is missing!")) {

            if (!DeviceUtils.isTablet(activity) && ad.accepts(AdCreativeType.INTERSTITIAL_LANDSCAPE)) {
                this.showInterstitial(activity, AdCreativeType.INTERSTITIAL_LANDSCAPE, tag);
            } else if (ad.accepts(AdCreativeType.INTERSTITIAL_PORTRAIT)) {
                this.showInterstitial(activity, AdCreativeType.INTERSTITIAL_PORTRAIT, tag);
            }
        } else {
            Logger.debug("displayInterstitialForPlacementTag - Activity null");
        }
    }

    /**
     * Unregisters the receiver from the given context's LocalBroadcastManager and drops the event
     * listener.
     */
    public void destroy(Context context) {
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.receiver);
        }

        this.listener = null;
    }

    /**
     * Caches media for the ad that would be shown. A video URL goes to MediaCache.cacheVideo when
     * the video activity is declared; otherwise the image is prefetched if TMInterstitialActivity
     * is declared, or error 310 is sent. The type is chosen as in showCrossPromo, except that
     * portrait is the default even when the request does not accept it, and the tag is used as
     * given.
     */
    public void requestCrossPromo(final Context activity, AdRequest ad, String tag, AdListener listener) {

        if (AdRegistry.getInstance() != null) {

            AdCreativeType creativeType = AdCreativeType.INTERSTITIAL_PORTRAIT;
            if (!DeviceUtils.isTablet(activity) && ad.accepts(AdCreativeType.INTERSTITIAL_LANDSCAPE)) {
                creativeType = AdCreativeType.INTERSTITIAL_LANDSCAPE;
            }

            ResourceQueue queue = AdRegistry.getInstance().getQueue(tag, creativeType.name());
            if (queue != null && queue.findValid(activity) != null) {
                AdInstance item = queue.findValid(activity);

                if (item != null) {
                    if (item.getVideoUrl() != null && isDeclaredInManifest(activity, TMVideoInterstitialActivity.class)) {
                        new MediaCache().cacheVideo(activity, item.getVideoUrl(), listener);
                    } else {
                        if (isDeclaredInManifest(activity, TMInterstitialActivity.class)) {
                            new MediaCache().prefetchImage(activity, item.getImageUrl(), listener);
                        } else {
                            EventManager.notifyError(listener, new AdError(310, "TMInterstitialActivity missing from AndroidManifest.xml"));
                        }
                    }
                } else {
                    EventManager.notifyError(listener, new AdError(301, "No Ad Available. Frequency cap met"));
                }
            } else {
                EventManager.notifyError(listener, new AdError(300, "No Ad Available"));

            }
        }
    }

    public void setListener(EventManager listener) {
        this.listener = listener;
    }

    /**
     * Reads the queue for the creative type directly, since fetchNativeAd rejects interstitial
     * creative types; a null or empty tag falls back to "default".
     */
    public boolean hasInterstitial(Context context, AdCreativeType creativeType, String tag) {
        boolean loaded = false;
        ResourceQueue queue = AdRegistry.getInstance().getQueue(tag == null || tag.isEmpty() ? "default" : tag, creativeType.name());
        // Returns true only when a valid item exists and the Ad wrapping it also returns a
        // non-null result from findAvailable.
        Ad item = queue != null && queue.findValid(context) != null ? new Ad(queue.findValid(context), creativeType, tag) : null;
        if (item != null) {
            if (item.findAvailable(context) != null) {
                loaded = true;
            }
        } else {
            Logger.warn("No Ad Available");
        }
        return loaded;
    }

    /**
     * Requires TMInterstitialActivity in the manifest and a valid item in the chosen queue,
     * without looking at the video activity. It returns false when AdRegistry has no instance, and
     * it uses the tag as given.
     */
    public boolean hasCrossPromo(final Context activity, AdRequest ad, String tag) {
        if (isDeclaredInManifest(activity, TMInterstitialActivity.class)) {
            if (AdRegistry.getInstance() != null) {
                AdCreativeType adCreativeType = AdCreativeType.INTERSTITIAL_PORTRAIT;
                if (!DeviceUtils.isTablet(activity) && ad.accepts(AdCreativeType.INTERSTITIAL_LANDSCAPE)) {
                    adCreativeType = AdCreativeType.INTERSTITIAL_LANDSCAPE;
                }
                ResourceQueue queue = AdRegistry.getInstance().getQueue(tag, adCreativeType.name());
                if (queue != null && queue.findValid(activity) != null) {
                    Logger.debug("Has cross promo interstitial");
                    return true;
                }
            }
            Logger.debug("No cross promo interstitial");
            return false;
        } else {
            Logger.debug("Activity not available. Have you added TMInterstitialActivity to the AndroidManifest.xml?");
            return false;
        }
    }

    /**
     * Resolves an explicit intent for the class. An empty result from queryIntentActivities means
     * the activity is not declared in this app's manifest, so a warning naming the class is
     * logged. Locale.ENGLISH keeps the formatted message independent of the device locale.
     */
    public boolean isDeclaredInManifest(Context context, Class<?> activityClass) {
        boolean activityAvailable = true;

        Intent intent = new Intent(context, activityClass);

        // Make sure Activity is declared in manifest
        List<ResolveInfo> lApps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (lApps.size() <= 0) {
            Logger.warn(String.format(Locale.ENGLISH, "Class %s missing from AndroidManifest.xml", activityClass.getName()));

            activityAvailable = false;
        }
        return activityAvailable;
    }

    /**
     * Applies the same checks and results as fetchNativeAd, but takes the item with
     * takeValidAndRequeue and tracks an impression for it at once, before the caller displays
     * anything.
     */
    public Ad prefetchNativeAd(Context context, AdCreativeType creativeType, FetchCallback callback, String tag) {
        try {
            if (!Preconditions.isPresent(context, "Context is missing!")) {
                return null;
            }

            boolean error = false;

            if (creativeType == null) {
                Logger.warn("CreativeType is missing when attempting to fetch native ad!");
                error = true;
            } else if (creativeType.isInterstitial(1)) {
                Logger.warn("Can't fetch interstitial ad with this method!");
                error = true;
            } else if (!AdAdapterDispatcher.getInstance().forContext(context).supports(creativeType)) {
                Logger.warn("Can't fetch unsupported creativeType! creativeType=" + creativeType);
                error = true;
            }

            if (!error) {

                if (tag == null || tag.isEmpty()) {
                    tag = "default";
                }

                ResourceQueue queue = AdRegistry.getInstance().getQueue(tag, creativeType.name());
                if (queue == null) {
                    Logger.error("No ads for creative type (yet?) !");
                    new AdEventReporter(context).report(context, null, new AdSize(0.0F, 0.0F), EventType.of(4), tag);
                    return null;
                }
                AdInstance item = queue.takeValidAndRequeue(context);
                new AdEventReporter(context).report(context, item, null, EventType.of(4), tag);

                if (item != null) {
                    new ImpressionTracker(context).track(item);
                    return new Ad(item, creativeType, tag);
                }
            }

            EventManager.notifyError(callback, new AdError(300, "No Ad Available"));
        } catch (Throwable e) {
            Logger.error("Something went wrong when fetching native ad...", e);
        }
        return null;
    }

    /**
     * Wraps each item of the queue as an Ad, with no "default" tag fallback. Any null argument or
     * a missing queue gives an empty list, not null.
     */
    public List<Ad> getAds(Context context, AdCreativeType creativeType, String tag) {
        List<Ad> ads = new ArrayList<>();
        if (context != null && creativeType != null && tag != null) {
            ResourceQueue queue = AdRegistry.getInstance().getQueue(tag, creativeType.name());
            if (queue != null) {
                for (AdInstance item : queue.getItems()) {
                    ads.add(new Ad(item, creativeType, tag));
                }
            }
        }

        return ads;
    }

    /**
     * Reads the action, value and type extras from each broadcast. Actions starting with "on"
     * whose type matches EventType.of(1), ignoring case, are passed on to the listener under
     * "Tapdaq_Interstitial".
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            String value = intent.getStringExtra("value");
            String type = intent.getStringExtra("type");
            // Both action and type are dereferenced, so every broadcast on this filter is expected
            // to carry both extras.
            if (action.startsWith("on") && type.equalsIgnoreCase(EventType.of(1))) {
                InterstitialManager.this.listener.dispatchEvent(context, action, "Tapdaq_Interstitial", null);
            } else if (type.equalsIgnoreCase("MoreApps") && action.equalsIgnoreCase("onClose") && moreAppsListener != null) {
                // The MoreApps close callback is posted to the main looper so it runs on the UI
                // thread. Clearing the listener inside the runnable means one close delivers one
                // callback.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        moreAppsListener.onClose();
                        moreAppsListener = null;
                    }
                });
            }
        }
    }
}
