/*
 * Singleton facade whose load, readiness and show calls all go to AdAdapterDispatcher's singleton,
 * with type ids 1 to 3. initialize creates the EventManager on the first call only and hands the
 * config's placements to the dispatcher. show registers the listener with that EventManager before
 * asking the dispatcher to show, so initialize must run before any show call.
 */
package com.tapdaq.sdk;

import android.app.Activity;

import com.tapdaq.sdk.listeners.AdListener;
import com.tapdaq.sdk.listeners.EventManager;
import com.tapdaq.sdk.listeners.RewardedAdListener;
import com.tapdaq.sdk.listeners.VideoAdListener;
import com.tapdaq.sdk.listeners.InitListener;

import java.util.Arrays;

/**
 * The SDK's entry point, a singleton. Type ids: 1 interstitial, 2 video, 3 rewarded video.
 */
public class AdSdk {

    private static AdSdk instance;
    private EventManager events;

    /**
     * Synchronized so two threads calling it first cannot create two instances.
     */
    public static synchronized AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    /**
     * Initialises with the placements of the config; the app id and client key would only reach
     * the SDK's server.
     */
    public void initialize(Activity activity, String appId, String clientKey, AdSdkConfig config, InitListener listener) {
        // The EventManager keeps the first activity it was given, while the dispatcher is
        // initialised again on every call.
        if (events == null) {
            events = new EventManager(activity);
        }
        // The config's placements default to an empty array, so without setPlacements the request
        // lists none.
        AdAdapterDispatcher.getInstance().initialise(activity,
                new com.tapdaq.sdk.config.model.AdRequest(activity, Arrays.asList(config.placements)), listener);
    }

    public void onResume(Activity activity) {
        AdAdapterDispatcher.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        AdAdapterDispatcher.getInstance().onPause(activity);
    }

    public void loadInterstitial(Activity activity, String placementTag, AdListener listener) {
        AdAdapterDispatcher.getInstance().loadInterstitial(activity, placementTag, listener);
    }

    public void loadVideo(Activity activity, String placementTag, VideoAdListener listener) {
        AdAdapterDispatcher.getInstance().loadVideo(activity, placementTag, listener);
    }

    public void loadRewardedVideo(Activity activity, String placementTag, RewardedAdListener listener) {
        AdAdapterDispatcher.getInstance().loadRewardedVideo(activity, placementTag, listener);
    }

    /**
     * The activity is unused; readiness depends only on the type id and the tag.
     */
    public boolean isInterstitialReady(Activity activity, String placementTag) {
        return AdAdapterDispatcher.getInstance().isLoaded(1, placementTag);
    }

    public boolean isVideoReady(Activity activity, String placementTag) {
        return AdAdapterDispatcher.getInstance().isLoaded(2, placementTag);
    }

    public boolean isRewardedVideoReady(Activity activity, String placementTag) {
        return AdAdapterDispatcher.getInstance().isLoaded(3, placementTag);
    }

    public void showInterstitial(Activity activity, String placementTag, AdListener listener) {
        show(activity, 1, placementTag, listener);
    }

    public void showVideo(Activity activity, String placementTag, VideoAdListener listener) {
        show(activity, 2, placementTag, listener);
    }

    public void showRewardedVideo(Activity activity, String placementTag, RewardedAdListener listener) {
        show(activity, 3, placementTag, listener);
    }

    /**
     * Video and rewarded listeners arrive here typed as AdListener, which both listener types must
     * therefore extend.
     */
    private void show(Activity activity, int type, String placementTag, AdListener listener) {
        events.registerListener(listener, placementTag);
        AdAdapterDispatcher.getInstance().show(activity, type, placementTag, listener);
    }
}
