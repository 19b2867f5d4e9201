package com.tapdaq.sdk.tracking;

import android.content.Context;

import com.tapdaq.sdk.model.ad.AdInstance;
import com.tapdaq.sdk.storage.KeyValueStore;
import com.tapdaq.sdk.storage.SharedPrefsStore;

/**
 * Counts impressions per ad in the key-value store and checks them against the ad's frequency cap.
 */
public class ImpressionTracker {

    private KeyValueStore store;

    public ImpressionTracker(Context context) {
        store = SharedPrefsStore.getInstance(context);
    }

    public void track(AdInstance instance) {
        // One counter per ad id, e.g. "impressions_42"; each call adds one.
        String key = "impressions_" + instance.getId();
        store.putInt(key, store.getInt(key) + 1);
    }

    /**
     * True while the ad has no cap or has been shown fewer times than its cap.
     */
    public boolean isValid(AdInstance instance) {
        // A cap of 3 allows three impressions: valid at counts 0, 1 and 2, not at 3.
        return instance.getFrequencyCap() <= 0 || store.getInt("impressions_" + instance.getId()) < instance.getFrequencyCap();
    }
}
