/*
 * Adapts the rewarded ad listener callbacks to named hooks. Each callback that has a hook forwards
 * to it with the same argument. The refresh, completion, engagement, user decline and verify
 * callbacks are accepted and dropped. Subclasses must implement the six load and display hooks and
 * may override the reward validation hook.
 */
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.AdError;

/**
 * Ad listener that hands each event to a hook: closed, loaded, clicked, will display, displayed,
 * failed to load, and reward validation failed.
 */
public abstract class AdEventListener implements RewardedAdListener {

    public abstract void onAdClosed();

    public abstract void onAdLoaded();

    public abstract void onAdClicked();

    public abstract void onAdWillDisplay();

    public abstract void onAdDisplayed();

    public abstract void onAdFailedToLoad(AdError error);

    /**
     * Empty by default, so only subclasses that care about rejected rewards need to override it.
     */
    public void onRewardValidationFailed(AdError error) {
    }

    @Override
    public void didLoad() {
        onAdLoaded();
    }

    @Override
    public void onError(AdError reason) {
        onAdFailedToLoad(reason);
    }

    @Override
    public void didRefresh() {
    }

    @Override
    public void willDisplay() {
        onAdWillDisplay();
    }

    @Override
    public void didShow() {
        onAdDisplayed();
    }

    @Override
    public void didClick() {
        onAdClicked();
    }

    @Override
    public void onClose() {
        onAdClosed();
    }

    @Override
    public void didComplete() {
    }

    @Override
    public void didEngagement() {
    }

    @Override
    public void onUserDeclined() {
    }

    @Override
    public void onRejection(AdError error) {
        onRewardValidationFailed(error);
    }

    /**
     * The reward details are ignored; no hook receives them.
     */
    @Override
    public void onVerify(String placementTag, String currency, Double reward) {
    }
}
