package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.listeners.AdListener;
import com.tapdaq.sdk.listeners.EventManager;
import com.tapdaq.sdk.listeners.InitTracker;
import com.tapdaq.sdk.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the ad networks and the SDK's server, which are not part of this build. It keeps
 * whether the SDK is ready and which (type, tag) pairs are loaded, and answers loads at once: an
 * error while not ready, else loaded. A show reports the ad as shown and closed at once, through
 * the SDK's TAPDAQ_EVENTS broadcasts. Type ids: 1 interstitial, 2 video, 3 rewarded video.
 */
public class AdAdapterDispatcher {

    private static final AdAdapterDispatcher instance = new AdAdapterDispatcher();
    private boolean ready;
    private final Set<String> loaded = new HashSet<>();

    public static AdAdapterDispatcher getInstance() {
        return instance;
    }

    public AdAdapterDispatcher forContext(Context context) {
        return this;
    }

    public boolean supports(AdCreativeType creativeType) {
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public void handleInitialisationFailure(Context context) {
        ready = false;
    }

    public void loadInterstitial(Activity activity, String tag, AdListener listener) {
        load(1, tag, listener);
    }

    public void loadVideo(Activity activity, String tag, AdListener listener) {
        load(2, tag, listener);
    }

    public void loadRewardedVideo(Activity activity, String tag, AdListener listener) {
        load(3, tag, listener);
    }

    private void load(int type, String tag, AdListener listener) {
        if (!ready) {
            EventManager.notifyError(listener, new AdError(10, "Tapdaq not initialised"));
            return;
        }
        loaded.add(type + ":" + tag);
        EventManager.notifyDidLoad(listener);
    }

    /**
     * Logs the request that would go to the server, then reports both the server and the
     * networks as configured.
     */
    public void initialise(Activity activity, com.tapdaq.sdk.config.model.AdRequest request, InitTracker tracker) {
        Logger.debug("Ad request: " + new Gson().toJson(request));
        ready = true;
        tracker.promotionsComplete(activity, null);
        tracker.mediationComplete(activity, null);
    }

    public boolean isLoaded(int type, String tag) {
        return loaded.contains(type + ":" + tag);
    }

    public void show(Activity activity, int type, String tag, AdListener listener) {
        EventManager.notifyWillDisplay(listener);
        loaded.remove(type + ":" + tag);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcast(new Intent("TAPDAQ_EVENTS").putExtra("id", tag).putExtra("event", "onShow"));
        broadcasts.sendBroadcast(new Intent("TAPDAQ_EVENTS").putExtra("id", tag).putExtra("event", "onClose"));
    }

    public void onResume(Activity activity) {
        Logger.debug("Networks resumed with " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Logger.debug("Networks paused with " + activity.getClass().getSimpleName());
    }
}
