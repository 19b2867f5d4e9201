package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;

import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.listeners.AdListener;
import com.tapdaq.sdk.listeners.EventManager;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the ad networks and the SDK's server, which are not part of this build. It keeps
 * whether the SDK is ready and which (type, tag) pairs are loaded, and answers loads at once: an
 * error while not ready, else loaded. Type ids: 1 interstitial, 2 video, 3 rewarded video.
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
}
