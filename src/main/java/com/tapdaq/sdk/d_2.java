package com.tapdaq.sdk;

import android.app.Activity;

import com.tapdaq.sdk.listeners.AdListener;
import com.tapdaq.sdk.listeners.EventManager;
import com.tapdaq.sdk.listeners.RewardedAdListener;
import com.tapdaq.sdk.listeners.VideoAdListener;
import com.tapdaq.sdk.listeners.c_2;

import java.util.Arrays;

/**
 * The SDK's entry point, a singleton. Type ids: 1 interstitial, 2 video, 3 rewarded video.
 */
public class d_2 {

    private static d_2 instance;
    private EventManager events;

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /**
     * Initialises with the placements of the config; the app id and client key would only reach
     * the SDK's server.
     */
    public void a(Activity activity, String appId, String clientKey, e_2 config, c_2 listener) {
        if (events == null) {
            events = new EventManager(activity);
        }
        AdAdapterDispatcher.getInstance().initialise(activity,
                new com.tapdaq.sdk.config.model.AdRequest(activity, Arrays.asList(config.placements)), listener);
    }

    public void c(Activity activity) {
        AdAdapterDispatcher.getInstance().onResume(activity);
    }

    public void b(Activity activity) {
        AdAdapterDispatcher.getInstance().onPause(activity);
    }

    public void a(Activity activity, String placementTag, AdListener listener) {
        AdAdapterDispatcher.getInstance().loadInterstitial(activity, placementTag, listener);
    }

    public void b(Activity activity, String placementTag, VideoAdListener listener) {
        AdAdapterDispatcher.getInstance().loadVideo(activity, placementTag, listener);
    }

    public void c(Activity activity, String placementTag, RewardedAdListener listener) {
        AdAdapterDispatcher.getInstance().loadRewardedVideo(activity, placementTag, listener);
    }

    public boolean a(Activity activity, String placementTag) {
        return AdAdapterDispatcher.getInstance().isLoaded(1, placementTag);
    }

    public boolean b(Activity activity, String placementTag) {
        return AdAdapterDispatcher.getInstance().isLoaded(2, placementTag);
    }

    public boolean c(Activity activity, String placementTag) {
        return AdAdapterDispatcher.getInstance().isLoaded(3, placementTag);
    }

    public void d(Activity activity, String placementTag, AdListener listener) {
        show(activity, 1, placementTag, listener);
    }

    public void a(Activity activity, String placementTag, VideoAdListener listener) {
        show(activity, 2, placementTag, listener);
    }

    public void a(Activity activity, String placementTag, RewardedAdListener listener) {
        show(activity, 3, placementTag, listener);
    }

    private void show(Activity activity, int type, String placementTag, AdListener listener) {
        events.registerListener(listener, placementTag);
        AdAdapterDispatcher.getInstance().show(activity, type, placementTag, listener);
    }
}
