package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.AdError;

/**
 * Initialisation listener whose success calls the hook didInitialise().
 */
public class InitListener extends InitTracker {

    @Override
    public void onSuccess() {
        didInitialise();
    }

    /**
     * Failure is ignored; only success reaches a hook.
     */
    @Override
    public void onFailure(AdError error) {
    }

    public void didInitialise() {
    }
}
