package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.AdError;

/**
 * Initialisation listener whose success calls the hook a().
 */
public class c_2 extends InitTracker {

    @Override
    public void onSuccess() {
        a();
    }

    @Override
    public void onFailure(AdError error) {
    }

    public void a() {
    }
}
