package com.tapdaq.sdk;

import android.content.Context;

import com.tapdaq.sdk.ads.Placement;

/**
 * The SDK's initialisation config: the placements to request.
 */
public class e_2 {

    Placement[] placements = new Placement[0];

    public e_2(Context context) {
    }

    public void a(boolean flag) {
    }

    public void a(Placement[] placements) {
        this.placements = placements;
    }
}
