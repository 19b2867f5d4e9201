package com.tapdaq.sdk;

import android.content.Context;

import com.tapdaq.sdk.ads.Placement;

/**
 * The SDK's initialisation config: the placements to request.
 */
public class AdSdkConfig {

    /**
     * Starts empty, so initialize passes an empty list when no placements are set.
     */
    Placement[] placements = new Placement[0];

    public AdSdkConfig(Context context) {
    }

    public void a(boolean flag) {
    }

    public void setPlacements(Placement[] placements) {
        // Stored as given. A null array makes initialize throw at Arrays.asList.
        this.placements = placements;
    }
}
